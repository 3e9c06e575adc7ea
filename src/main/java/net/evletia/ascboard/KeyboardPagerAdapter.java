/*
 * Builds the five keyboard pages as plain views, without fragments. Position 1 is a search page
 * with its own on-screen keyboard, an edit field and a single-row strip of results. Every other
 * position is a two-column grid filled from LocalData according to its position. A click on a grid
 * cell or a search result sends the item's text to the KSInterface given to init and records the
 * item as recent. It then refreshes the recents grid unless the pager is showing it. vp must be
 * set before page 0 is instantiated, and ksi before any click.
 */
package net.evletia.ascboard;

import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class KeyboardPagerAdapter extends PagerAdapter
{
	public Context mContext;
	public ViewPager vp;
	/**
	 * Titles in page order; getCount and getPageTitle read this array, and the position checks in
	 * instantiateItem assume this order: 0 recents, 1 search, 2 all, 3 favorites, 4 custom.
	 */
	public static String[] pages = {"Recents", "Search", "All", "Favorites", "Custom"};
	/**
	 * Replaced each time the search page is instantiated; its methods act on that page's edit
	 * field.
	 */
	public SearchInterface si;
	public KSInterface ksi;

	public KeyboardPagerAdapter(Context c)
	{
		mContext = c;
	}

	/**
	 * Returns this, so it can be chained onto the constructor.
	 */
	public KeyboardPagerAdapter init(KSInterface ksi)
	{
		this.ksi = ksi;
		return this;
	}

	/**
	 * kadapters only gains entries for non-search pages, in creation order; recents is the adapter
	 * of the live recents page, whichever order the pages are instantiated in.
	 */
	ArrayList<KeyboardFragment> items = new ArrayList<>();
	ArrayList<KeyboardAdapter> kadapters = new ArrayList<>();
	KeyboardAdapter recents;

	@Override
	public Object instantiateItem(final ViewGroup container, int position)
	{
		// The search page returns early with its own layout; every other position falls through to
		// the grid code below.
		if (position == 1)
		{
			final ViewGroup group = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.fragment_search, container, false);
			container.addView(group);

			final EditText et = group.findViewById(R.id.set);
			KeyboardView mkb = group.findViewById(R.id.mkb);

			Keyboard keyboard = new Keyboard(mContext, R.xml.keys_layout);

			if (ThemeManager.isDarkThemeEnabled())
			{
				et.setBackgroundColor(ThemeManager.DARK_PANEL);
				et.setTextColor(Color.WHITE);
				et.setHintTextColor(Color.parseColor("#AEFFFFFF"));
			}

			mkb.setKeyboard(keyboard);
			si = new SearchInterface() {
				@Override
				public void onBackspace()
				{
					// A synthetic DEL key-down lets the EditText handle the deletion itself, as it
					// would for a hardware delete key.
					et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				}

				@Override
				public void onSpace()
				{
					et.append(" ");
				}
			};
			mkb.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener()
			{
				@Override
				public void onPress(int primaryCode)
				{

				}

				@Override
				public void onRelease(int primaryCode)
				{

				}

				@Override
				public void onKey(int primaryCode, int[] keyCodes)
				{
					// Shift, done and delete are not appended; every other code is appended to the
					// search field as a single char.
					if (primaryCode != Keyboard.KEYCODE_SHIFT)
					{
						if (primaryCode != Keyboard.KEYCODE_DELETE && primaryCode != Keyboard.KEYCODE_DONE)
						{
							// The code is cast straight to a char: primaryCode 97 appends "a".
							et.append(String.valueOf((char)primaryCode));
						}
					}
				}

				@Override
				public void onText(CharSequence text)
				{

				}

				@Override
				public void swipeLeft()
				{

				}

				@Override
				public void swipeRight()
				{

				}

				@Override
				public void swipeDown()
				{

				}

				@Override
				public void swipeUp()
				{

				}
			});

			final RecyclerView srv = group.findViewById(R.id.srv);
			// A one-span horizontal grid, so results line up in a single row that scrolls
			// sideways.
			srv.setLayoutManager(new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false));

			DividerItemDecoration did = new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL);
			did.setDrawable(mContext.getResources().getDrawable(R.drawable.dd));
			srv.addItemDecoration(did);

			final KeyboardAdapter srecyclerAdapter = new KeyboardAdapter();
			srecyclerAdapter.isSingleRow = true;

			srecyclerAdapter.setItemClickListener(new MyInputService.OnItemClickListener()
			{
				@Override
				public void onItemClick(AsciiItem item)
				{
					ksi.onItemClick(item.text);
					LocalData.addRecent(item.id);
					// While page 0 is current, its grid is left as it is; otherwise the recents
					// adapter gets a fresh list from LocalData, newest first.
					if (vp.getCurrentItem() != 0)
					{
						recents.items = LocalData.getRecents();
						recents.notifyDataSetChanged();
					}
				}
			});

			srv.setAdapter(srecyclerAdapter);

			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					List<AsciiItem> items;
					// Reads the whole field, trimmed, instead of using the callback's arguments;
					// every edit reruns the search, which LocalData caps at ten results.
					items = LocalData.getSearchResults(et.getText().toString().trim());

					srecyclerAdapter.items.clear();
					srecyclerAdapter.items.addAll(items);
					srecyclerAdapter.notifyDataSetChanged();
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// Before anything is typed, the strip shows the first ten data items, or all of them
			// if there are fewer than ten.
			List<AsciiItem> subList = LocalData.data.subList(0, Math.min(LocalData.data.size(), 10));
			srecyclerAdapter.items.addAll(subList);
			srecyclerAdapter.notifyDataSetChanged();

			return group;
		}

		final ViewGroup group = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.fragment_keyboard, container, false);
		container.addView(group);

		RecyclerView rv = group.findViewById(R.id.rv);
		// Two columns, scrolling vertically.
		rv.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
		KeyboardAdapter adapter = new KeyboardAdapter();

		Log.i("KPA", "Instantiating: " + position);

		if (ThemeManager.isDarkThemeEnabled())
			group.setBackgroundColor(ThemeManager.DARK_BACKGROUND);


		adapter.setItemClickListener(new MyInputService.OnItemClickListener()
		{
			@Override
			public void onItemClick(AsciiItem item)
			{
				ksi.onItemClick(item.text);
				LocalData.addRecent(item.id);
				if (vp.getCurrentItem() != 0)
				{
					recents.items = LocalData.getRecents();
					recents.notifyDataSetChanged();
				}
			}
		});
		rv.setAdapter(adapter);

		// Dividers are added in both orientations with the same drawable, so lines separate both
		// rows and columns.
		DividerItemDecoration did = new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL);
		did.setDrawable(mContext.getResources().getDrawable(R.drawable.dd));
		rv.addItemDecoration(did);
		did = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
		did.setDrawable(mContext.getResources().getDrawable(R.drawable.dd));
		rv.addItemDecoration(did);

		// getRecents lists ids newest first, because addRecent inserts each id at the front.
		if (position == 0) // recent
		{
			recents = adapter;
			adapter.items.addAll(LocalData.getRecents());
			// An empty recents page that is currently shown moves the pager to the search page; vp
			// must already be set. The move is posted: made while the pager populates, it
			// instantiates the recents page twice.
			if (adapter.items.size() == 0 && this.vp.getCurrentItem() == 0)
				this.vp.post(() -> this.vp.setCurrentItem(1));
		}
		else if (position == 2) // all
			adapter.items.addAll(AsciiItem.getAll());
		else if (position == 3) // favorites
			adapter.items.addAll(LocalData.getFavourites());
		else if (position == 4) // customs
			adapter.items.addAll(LocalData.getCustoms());

		// Shows the layout's no_data view when the page has nothing to list, for example favorites
		// with no saved ids.
		if (adapter.items.size() == 0)
			group.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
		else
			group.findViewById(R.id.no_data).setVisibility(View.GONE);

		adapter.notifyDataSetChanged();
		// Recorded in creation order; click handlers refresh the recents page through recents.
		kadapters.add(adapter);

		return group;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Only the view is removed; kadapters and recents still hold the adapters of removed
		// pages.
		container.removeView( (View)object );
	}

	@Override
	public int getCount()
	{
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the inflated group itself as the page key, so an identity check
		// is enough.
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return pages[position];
	}

	/**
	 * Implemented by the search page and held in si.
	 */
	public abstract static class SearchInterface
	{
		public abstract void onSpace();
		public abstract void onBackspace();
	}

	/**
	 * Receives the text of a clicked item; it is supplied through init.
	 */
	public abstract static class KSInterface
	{
		public abstract void onItemClick(String text);
	}
}
