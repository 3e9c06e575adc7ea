/*
 * Keeps symbol data, favorite ids, recent ids and user-made custom items in static lists, backed
 * by four JSON files in an AscApp folder on external storage. init creates any missing file,
 * copying data.json from the bundled asset and writing the others as empty arrays, then loads all
 * four. The getters run init on first use if it has not completed. Each mutator reloads its list
 * from disk, changes it and rewrites the whole file, so the file stays the source of truth. Ids
 * from favorites and recents resolve through searchById, which looks in data items and customs
 * together.
 */
package net.evletia.ascboard;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalData
{
    /**
     * Set only at the end of init, so if init throws it stays false and the next getter tries init
     * again.
     */
    public static boolean isInitialized;
    /**
     * Read from the version key of data.json; it keeps its old value if parsing fails before that
     * key.
     */
    public static int DATA_VERSION = 0;
    public static File dataFile;
    public static File favsFile;
    public static File recentsFile;
    public static File customFile;
    /**
     * After init this is the same list object as data; a later loadData puts a new list in data
     * and leaves items on the old one.
     */
    public static ArrayList<AsciiItem> items = new ArrayList<>();
    /**
     * Favorite ids in file order, with no duplicates added by addFav.
     */
    public static ArrayList<String> favs = new ArrayList<>();
    /**
     * Recent ids, newest first; the file holds at most 20, though the list can briefly hold 21
     * after addRecent.
     */
    public static ArrayList<String> recents = new ArrayList<>();
    public static ArrayList<AsciiItem> customs = new ArrayList<>();
    public static ArrayList<AsciiItem> data = new ArrayList<>();

    public static void init(Context context) throws Exception
    {
        // Each file is created only when absent, so existing user data survives repeated init
        // calls.
        dataFile = new File(Environment.getExternalStorageDirectory() + "/AscApp", "data.json");
        if (!dataFile.exists())
        {
            dataFile.getParentFile().mkdirs();
            dataFile.createNewFile();
            Utils.writeFile(dataFile, Utils.readTextFromAsset(context, "data.json"));
        }
        favsFile = new File(Environment.getExternalStorageDirectory() + "/AscApp", "favorites.json");
        if (!favsFile.exists())
        {
            favsFile.getParentFile().mkdirs();
            favsFile.createNewFile();
            Utils.writeFile(favsFile, "[]");
        }
        recentsFile = new File(Environment.getExternalStorageDirectory() + "/AscApp", "recents.json");
        if (!recentsFile.exists())
        {
            recentsFile.getParentFile().mkdirs();
            recentsFile.createNewFile();
            Utils.writeFile(recentsFile, "[]");
        }
        customFile = new File(Environment.getExternalStorageDirectory() + "/AscApp", "customs.json");
        if (!customFile.exists())
        {
            customFile.getParentFile().mkdirs();
            customFile.createNewFile();
            Utils.writeFile(customFile, "[]");
        }

        // items = data must come after loadData, since loadData replaces data with a new list.
        loadData();
        items = data;
        reloadFavs();
        reloadCustoms();
        reloadRecents();

        isInitialized = true;
    }

    public static void loadData()
    {
        ArrayList<AsciiItem> items = new ArrayList<>();
        try
        {
            JSONArray array;

            // Rebuilds the path when init has not run or the file was deleted, using App.ctx for
            // the asset, so loadData also works on its own.
            if (dataFile == null)
            {
                dataFile = new File(Environment.getExternalStorageDirectory() + "/AscApp", "data.json");
                if (!dataFile.exists())
                {
                    dataFile.getParentFile().mkdirs();
                    dataFile.createNewFile();
                    Utils.writeFile(dataFile, Utils.readTextFromAsset(App.ctx, "data.json"));
                }
            }
            else if (!dataFile.exists())
            {
                dataFile = new File(Environment.getExternalStorageDirectory() + "/AscApp", "data.json");
                if (!dataFile.exists())
                {
                    dataFile.getParentFile().mkdirs();
                    dataFile.createNewFile();
                    Utils.writeFile(dataFile, Utils.readTextFromAsset(App.ctx, "data.json"));
                }
            }

            // Expects an object with an int version and a data array; each entry needs id and
            // text, label and tags are optional, and tags is one comma-separated string: "a,b"
            // becomes ["a", "b"].
            JSONObject root = new JSONObject(Utils.readFile(dataFile));
            array = root.getJSONArray("data");

            DATA_VERSION = root.getInt("version");
            AsciiItem item;
            for (int i = 0; i < array.length(); i++)
            {
                item = new AsciiItem();
                item.id = array.getJSONObject(i).getString("id");
                item.text = array.getJSONObject(i).getString("text");
                if (array.getJSONObject(i).has("label"))
                    item.label = array.getJSONObject(i).getString("label");
                if (array.getJSONObject(i).has("tags"))
                    item.tags = array.getJSONObject(i).getString("tags").split(",");
                items.add(item);
            }
        }
        catch (Exception e)
        {
            // On a missing file or bad JSON, data keeps only the entries parsed before the
            // failure, possibly none.
            e.printStackTrace();
        }
        data =  items;
    }

    public static void reloadFavs()
    {
        try
        {
            String dataString;
            JSONArray array;
            dataString = Utils.readFile(favsFile);

            // A null read leaves the list unchanged; a parse error after clear leaves only the ids
            // read so far.
            if (dataString != null)
            {
                favs.clear();
                array = new JSONArray(dataString);
                for (int i = 0; i < array.length(); i++)
                    favs.add(array.getString(i));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void reloadRecents()
    {
        try
        {
            String dataString;
            JSONArray array;
            dataString = Utils.readFile(recentsFile);

            if (dataString != null)
            {
                recents.clear();
                array = new JSONArray(dataString);
                for (int i = 0; i < array.length(); i++)
                    recents.add(array.getString(i));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void reloadCustoms()
    {
        try
        {
            String dataString;
            JSONArray array;
            dataString = Utils.readFile(customFile);

            if (dataString != null)
            {
                customs.clear();
                array = new JSONArray(dataString);
                // Custom entries store only id and text; label and tags are not set.
                for (int i = 0; i < array.length(); i++)
                {
                    AsciiItem item = new AsciiItem();
                    item.id = array.getJSONObject(i).getString("id");
                    item.text = array.getJSONObject(i).getString("text");
                    customs.add(item);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An id that is already present is not added again, but the file is still rewritten.
     */
    public static void addFav(String id)
    {
        reloadFavs();
        if (!favs.contains(id))
            favs.add(id);

        JSONArray array;
        array = new JSONArray();
        for (int i = 0; i < favs.size(); i++)
            array.put(favs.get(i));

        Utils.writeFile(favsFile, array.toString());
    }

    public static void removeFav(String id)
    {
        reloadFavs();
        if (favs.contains(id))
        {
            // remove(Object) drops the first equal id, not an entry at an index.
            favs.remove(id);
        }

        JSONArray array;
        array = new JSONArray();
        for (int i = 0; i < favs.size(); i++)
            array.put(favs.get(i));

        Utils.writeFile(favsFile, array.toString());
    }

    /**
     * Checks the in-memory list without reloading, so it reflects the last reload or write.
     */
    public static boolean isFavorite(String id)
    {
        return favs.contains(id);
    }

    public static ArrayList<AsciiItem> getFavourites()
    {
        ArrayList<AsciiItem> items = new ArrayList<>();
        if (!isInitialized)
        {
            try
            {
                init(App.getContext());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Ids with no match in data or customs are skipped, so the result can be shorter than
        // favs.
        for (int i = 0; i < favs.size(); i++)
        {
            AsciiItem item = searchById(favs.get(i));
            if (item != null)
                items.add(item);
        }

        return items;
    }

    public static ArrayList<AsciiItem> getRecents()
    {
        ArrayList<AsciiItem> items = new ArrayList<>();
        if (!isInitialized)
        {
            try
            {
                init(App.getContext());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < recents.size(); i++)
        {
            AsciiItem item = searchById(recents.get(i));
            if (item != null)
                items.add(item);
        }

        return items;
    }

    /**
     * Moves the id to the front: recents [b, a, c] plus a becomes [a, b, c]; only the first 20 ids
     * are written, so the 21st is gone after the next reload.
     */
    public static void addRecent(String id)
    {
        reloadRecents();
        if (recents.contains(id))
        {
            recents.remove(id);
        }
        recents.add(0, id);

        JSONArray array;
        array = new JSONArray();
        for (int i = 0; i < 20 && i < recents.size(); i++)
        {
            array.put(recents.get(i));
        }

        Utils.writeFile(recentsFile, array.toString());
    }

    /**
     * Builds a combined list on each call, data items first, so an id found in both resolves to
     * the data item; returns null when nothing matches.
     */
    public static AsciiItem searchById(String id)
    {
        List<AsciiItem> combined = new ArrayList<>();
        combined.addAll(items);
        combined.addAll(customs);
        for (int i = 0; i < combined.size(); i++)
        {
            if (combined.get(i).id.equals(id))
                return combined.get(i);
        }
        return null;
    }

    public static ArrayList<AsciiItem> getCustoms()
    {
        if (!isInitialized)
        {
            try
            {
                init(App.getContext());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Returns the static list itself, so later reloads and edits show through to the caller.
        return customs;
    }

    public static List<AsciiItem> getSearchResults(String query)
    {
        return getSearchResults(query, 10);
    }

    public static List<AsciiItem> getSearchResults(String query, int numberOfResults)
    {
        if (!isInitialized)
        {
            try
            {
                init(App.getContext());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        List<AsciiItem> rslt = new ArrayList<>();
        // Case-insensitive substring match on the label first, then on each tag; added keeps an
        // item from entering twice when several tags match, e.g. query "ar" matches label "Arrow".
        query = query.toLowerCase();
        AsciiItem item;
        for (int i = 0; i < data.size(); i++)
        {
            item = data.get(i);
            if (item.label.toLowerCase().contains(query))
                rslt.add(item);
            else
            {
                boolean added = false;
                for (int j = 0; j < item.tags.length; j++)
                {
                    if (!added && item.tags[j].toLowerCase().contains(query))
                    {
                        rslt.add(item);
                        added = true;
                    }
                }
            }
        }

        // The result is a subList view of rslt, cut to numberOfResults.
        if (rslt.size() > 0)
            return rslt.subList(0, Math.min(rslt.size(), numberOfResults));
        else
            return rslt;
    }

    /**
     * The new item gets a random UUID as its id, so favorites and recents can refer to it; only
     * text and id are saved.
     */
    public static void addCustom(String item)
    {
        reloadCustoms();
        AsciiItem it = new AsciiItem();
        it.favorite = false;
        it.text = item;
        it.id = UUID.randomUUID().toString();
        customs.add(it);

        JSONArray array;
        array = new JSONArray();
        for (int i = 0; i < customs.size(); i++) {
            JSONObject itemObj = new JSONObject();
            try
            {
                itemObj.put("text", customs.get(i).text);
                itemObj.put("id", customs.get(i).id);
                array.put(itemObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Logs the in-memory count against the written count; they differ only when an item failed
        // to serialize.
        Log.i("LD", customs.size() + "," + array.length());
        Utils.writeFile(customFile, array.toString());
    }

    public static void removeCustom(AsciiItem item)
    {
        reloadCustoms();
        // remove(Object) drops item only if equals matches one of the objects reloadCustoms just
        // built; the loop below also removes by id.
        customs.remove(item);

        for (int i = 0; i < customs.size(); i++)
        {
            if (customs.get(i).id.equals(item.id))
                customs.remove(i);
        }

        Log.i("LocalData", "Removing: " + item.id);
        JSONArray array;
        array = new JSONArray();
        for (int i = 0; i < customs.size(); i++)
        {
            JSONObject itemObj = new JSONObject();
            try {
                itemObj.put("text", customs.get(i).text);
                itemObj.put("id", customs.get(i).id);
                array.put(itemObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.i("LD", customs.size() + "," + array.length());
        Utils.writeFile(customFile, array.toString());
    }
}
