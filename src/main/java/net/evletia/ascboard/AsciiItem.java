/*
 * Holds one art's text, id for favourite lookups, optional label and tags; getAll returns
 * LocalData's data list itself.
 */
package net.evletia.ascboard;

import java.util.ArrayList;

public class AsciiItem{
    String text = "( ͡° ͜ʖ ͡°)";
    boolean favorite = false;
    String id = "";
    String label = "";
    String[] tags = new String[]{};

    @Override
    public String toString(){
        return this.text;
    }

    public static ArrayList<AsciiItem> getAll(){
        return LocalData.data;
    }

}
