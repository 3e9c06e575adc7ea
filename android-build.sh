#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has
# copied the AARs into target/aar-files/{main,test}/.
#  - unpacks each AAR into target/aar/<name>/ and puts its classes.jar (and libs/*.jar) on the
#    class path by unzipping it into target/classes (main AARs) or target/test-classes (test
#    AARs such as androidx.test:monitor, which Robolectric needs)
#  - runs aapt over src/main/res + all AAR res/ dirs: R.java for the app and every library
#    package into target/generated-sources/r, and the resource apk target/resources.ap_
#  - writes com/android/tools/test_config.properties for Robolectric onto the test class path
set -euo pipefail
cd "$(dirname "$0")"
B=$(pwd)/target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

if command -v unzip >/dev/null; then unzip_to() { mkdir -p "$2" && unzip -qo "$1" -d "$2"; }   # unzip_to ZIP DIR
else unzip_to() { mkdir -p "$2" && (cd "$2" && jar xf "$1"); }; fi           # JDK fallback (slower)

res_args=(-S src/main/res)
pkgs=()
for scope in main test; do
  classes=$B/classes; [ $scope = test ] && classes=$B/test-classes
  for aar in "$B"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$B/aar/$(basename "$aar" .aar)
    rm -rf "$d"; unzip_to "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip_to "$j" "$classes"; done
    [ $scope = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done

mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK_RES" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_"

mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=net.evletia.ascboard
EOF
