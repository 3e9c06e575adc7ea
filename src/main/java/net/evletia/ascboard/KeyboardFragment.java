/*
 * Shows every AsciiItem in a two-column vertical grid: onCreateView inflates the layout,
 * onViewCreated attaches a new KeyboardAdapter with a click listener that does nothing, and
 * populate fills that adapter.
 */
package net.evletia.ascboard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class KeyboardFragment extends Fragment
{
    View view;
    RecyclerView rv;
    KeyboardAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_keyboard, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        adapter = new KeyboardAdapter();

        adapter.setItemClickListener(new MyInputService.OnItemClickListener()
        {
            @Override
            public void onItemClick(AsciiItem item)
            {

            }
        });
        rv.setAdapter(adapter);
        populate();
    }

    /**
     * Works only after onViewCreated, because adapter is null before then; clearing before addAll
     * keeps repeated calls from duplicating AsciiItem.getAll() in the grid.
     */
    public void populate()
    {
        adapter.items.clear();
        adapter.items.addAll(AsciiItem.getAll());
        adapter.notifyDataSetChanged();
    }
}
