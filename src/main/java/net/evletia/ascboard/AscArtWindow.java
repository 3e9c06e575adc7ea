package net.evletia.ascboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class AscArtWindow extends PopupWindow {

	public static AscArtWindow create(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		// Obtain the custom view.
		View customPopupView = inflater.inflate( R.layout.popup, null);

		// The custom view will be set as the content view of the PopupWindow.
		AscArtWindow ascArtWindow = new AscArtWindow();
		ascArtWindow.setContentView(customPopupView);

		// Width and height of the PopupWindow must be specified.
		ascArtWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		ascArtWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		return ascArtWindow;
	}

	public void showWindow(){

	}

}
