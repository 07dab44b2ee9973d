package com.melrivan.bibledailyprayer.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.model.FragmentEntry;
import com.melrivan.bibledailyprayer.views.TextViewFont;

import java.util.List;

/**
 * Adapter class for tabs
 * {@link FragmentStatePagerAdapter} class object
 */

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<FragmentEntry> tabs;
    /**
     * Tracks the live fragment per position. It is filled in instantiateItem and cleared in
     * destroyItem, since FragmentStatePagerAdapter can restore a page without calling getItem.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private int selectedColor;
    private FragmentManager fragmentManager;

    public TabsPagerAdapter(FragmentManager fm, List<FragmentEntry> tabs,  Context context) {
        super(fm);
        this.tabs = tabs;
        this.context = context;
        this.fragmentManager = fm;
    }

    /**
     * Pages restored after the screen is rebuilt (the phone turned) take the place of the unused
     * ones in the list, so the screen's code reaches the pages that are shown.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
        if (state != null) {
            Bundle bundle = (Bundle) state;
            for (String key : bundle.keySet()) {
                // Each page is saved under "f" and its position.
                if (key.startsWith("f")) {
                    int position = Integer.parseInt(key.substring(1));
                    Fragment fragment = fragmentManager.getFragment(bundle, key);
                    if (fragment != null && position < tabs.size()) {
                        tabs.set(position, new FragmentEntry(fragment, tabs.get(position).getTitle()));
                    }
                }
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance held by the entry, so the same fragment is handed back if asked
        // again.
        return tabs.get(position).getFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public void setTabs(List<FragmentEntry> tabs) {
        this.tabs = tabs;
        // The default getItemPosition reports pages as unchanged, so pages already shown stay as
        // they are.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * Method which returns the tab view
     * @param position : the positiion of the tab
     * @return view : reference to the view
     */
    public View getTabView(int position) {
        // Inflated with a null parent, so layout params on the root of custom_tab are dropped.
        View tabView = LayoutInflater.from(context).inflate(R.layout.custom_tab,null);
        TextViewFont tabTextView = tabView.findViewById(R.id.title);
        FragmentEntry entry = tabs.get(position);
        // selectedColor is a color resource id; 0 leaves the layout's own text color.
        if (selectedColor > 0) {
            tabTextView.setTextColor(ContextCompat.getColor(context, selectedColor));
        }

        tabTextView.setText(entry.getTitle());
        return tabView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

}
