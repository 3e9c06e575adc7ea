/*
 * Guides first-time setup across four pages of one layout: page_1 intro, page_2 permissions,
 * page_3 enabling the keyboard and page_4 the end. Every step checks live state, meaning granted
 * permissions and enabled input methods, and skips pages that are already satisfied; if both hold
 * at launch, the activity opens MainActivity and finishes. currentStep records which page is
 * showing, so that onResume can relabel the page_3 button when the user comes back from system
 * settings. The click handlers take a View and are not wired anywhere in this class.
 */
package net.evletia.ascboard;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.List;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * 0 is page_1, 1 the permission page, 2 the keyboard page, 3 the final page.
     */
    public int currentStep=0;
    /**
     * Request code checked in onRequestPermissionsResult; any value works as long as both places
     * use it.
     */
    public static final int PERMISSION_REQUEST=148;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        //if permission and input method are already enabled. skip this
        if(isInputMethodEnabled() && hasAllPermissions()){
            //go to main activity
            startActivity(new Intent(this,MainActivity.class));
            // finish drops the welcome screen from the back stack, so Back from MainActivity does
            // not return here.
            finish();
        }
    }
    /**
     * True when any enabled input method belongs to this package; being enabled does not mean it
     * is the one currently selected.
     */
    public boolean isInputMethodEnabled(){
        InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        String pkgName=getPackageName();
        List<InputMethodInfo> methods=imm.getEnabledInputMethodList();
        for(InputMethodInfo mInfo:methods){
            if(mInfo.getPackageName().equals(pkgName)){
                Log.i("WA","Keyboard is enabled: "+mInfo.getId());
                return true;
            }
        }
        return false;
    }
    public void gtaClick(View view){
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    /**
     * Goes to the first unmet step. For example, with permissions granted but the keyboard not
     * enabled, it fades from page_1 to page_3 and sets currentStep to 2.
     */
    public void startSetupClick(View view) {
        if(!hasAllPermissions()){
            fadeToPage(findViewById(R.id.page_1),findViewById(R.id.page_2));
            currentStep=1;
        }
        else{
            if(!isInputMethodEnabled()){
                currentStep=2;
        fadeToPage(findViewById(R.id.page_1),findViewById(R.id.page_3));
            }
            else{
                currentStep=3;
                fadeToPage(findViewById(R.id.page_1),findViewById(R.id.page_4));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("WA","Resumed: "+currentStep);
        // Only the keyboard step needs refreshing. After returning from input method settings, gts
        // reads Continue if the keyboard is now enabled, and Open Settings otherwise.
        if(currentStep==2){
            if(isInputMethodEnabled()){
                ((TextView)(findViewById(R.id.gts))).setText("Continue");
            }
            else {
                ((TextView)(findViewById(R.id.gts))).setText("Open Settings");
            }
        }
    }

    /**
     * One button serves both labels: while the keyboard is disabled it opens settings, and once it
     * is enabled it advances to page_4. currentStep is set to 2 before leaving, so onResume
     * refreshes the label on return.
     */
    public void ekClick(View view) {
        currentStep=2;
        if(!isInputMethodEnabled())startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
        else{
            //input method is enabled, go to next screen
            currentStep=3;
            fadeToPage(findViewById(R.id.page_3),findViewById(R.id.page_4));
        }
    }

    /**
     * Cross-fade over about one second: from fades out in 500 ms and becomes GONE when it ends,
     * while to is shown at alpha 0 and fades in after a 500 ms delay, so the pages never overlap
     * visibly.
     */
    public void fadeToPage(final View from, View to){
        from.animate().alpha(0f).setDuration(500).setStartDelay(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                from.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        })
        .start();
        to.setVisibility(View.VISIBLE);
        to.setAlpha(0f);
        to.animate().alpha(1f).setDuration(500).setStartDelay(500).start();
    }

    public void grantClick(View view) {
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.INTERNET},PERMISSION_REQUEST);
    }

    public boolean hasAllPermissions(){
        String[] perms=new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET
        };
        for(int i=0;i<perms.length;i++){
            // Stops at the first denied permission; the logged number is its index in perms.
            if(ContextCompat.checkSelfPermission(this,perms[i])==PackageManager.PERMISSION_DENIED){
                Log.i("WAP","Denied: "+i);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode){
            case PERMISSION_REQUEST:
                // An empty result array is handled below by checking the permissions directly
                // instead.
                if(grantResults.length>0) {
                    for(int i=0;i<grantResults.length;i++) {
                        Log.i("WAP", ""+grantResults[i]);
                        // A single denial shows perm_error and leaves page_2 in place, so the user
                        // can press grant again.
                        if(grantResults[i]==PackageManager.PERMISSION_DENIED){
                            findViewById(R.id.perm_error).setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    //move to next screen
                    if(isInputMethodEnabled()){startActivity(new Intent(this,MainActivity.class));finish();}
                    else{
                        // Entering page_3 sets step 2 so that onResume tracks the keyboard state
                        // from here on.
                        currentStep=2;
        fadeToPage(findViewById(R.id.page_2),findViewById(R.id.page_3));
                    }
                    }
                else{
                    //no results returned, check the permissions directly
                    if (hasAllPermissions()){
                        //move to next screen
                        if(isInputMethodEnabled()){startActivity(new Intent(this,MainActivity.class));finish();}
                        else{
                            //move to input method screen
                            currentStep=2;
        fadeToPage(findViewById(R.id.page_2),findViewById(R.id.page_3));
                        }
                    }
                }
                break;
        }
    }
}
