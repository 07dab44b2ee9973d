/*
 * Shows a grid of font colors and passes the one the user taps to a registered listener. The
 * fragment inflates its layout, then in onViewCreated finds the grid and gives a ColorAdapter the
 * hosting activity, a freshly built list from getColors and whatever listener the field holds at
 * that moment. That listener is the only state the fragment keeps, so setListener must run before
 * the view is created for the first grid to carry it. getColors is static and builds a new list on
 * every call, so other code can read the same palette without an instance of the fragment.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.adapters.ColorAdapter;
import com.melrivan.bibledailyprayer.model.Label;

import java.util.ArrayList;

/**
 * Has only the implicit no-argument constructor, which the framework uses when it recreates the
 * fragment itself; the listener field is not restored in that case, so the host has to call
 * setListener again before the new view is built.
 */
public class FontColorFragment extends android.support.v4.app.Fragment {

    /**
     * Read only in onViewCreated, where its current value is handed to the new adapter. It stays
     * null until setListener is called, and that null is what the adapter receives if the view is
     * created first.
     */
    private ColorSelectListener listener;

    /** Notified with the hex code of the color picked in the grid. */
    public interface ColorSelectListener {
        /**
         * Receives the string the adapter reports for the tapped cell. An exact string comparison
         * treats #ff0000 and #FF0000 as different values, and both are in getColors.
         */
        void onColorSelected(String color);
    }

    // Inflates the fragment's layout.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would attach the view here as well.
        return inflater.inflate(R.layout.fragment_font_color, container, false);
    }

    // Fills the grid with the selectable colors once the view exists.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast relies on color_grid in fragment_font_color being a GridView. If the id is
        // missing from the layout, findViewById returns null and the setAdapter call below throws.
        GridView gridView = (GridView) view.findViewById(R.id.color_grid);
        // Runs again each time the view is recreated, for example when the fragment comes back
        // from the back stack. Each new view gets a new adapter, a new 296-entry list and the
        // listener the field holds at that point. getActivity is non-null here because view
        // creation only happens while the fragment is attached.
        gridView.setAdapter(new ColorAdapter(getActivity(), getColors(), listener));
    }

    /**
     * Only takes effect for views created after this call; see the adapter setup in onViewCreated(View,
     * Bundle).
     */
    public void setListener(ColorSelectListener listener) {
        // Overwrites any earlier listener, and passing null clears it for views created
        // afterwards.
        this.listener = listener;
    }

    /** Hex color codes offered in the font color picker. */
    public static ArrayList<Label> getColors() {
        // A new list is built on each call, so a caller that changes it affects neither the grid
        // nor other callers. The cost is that all 296 Label objects are created again each time
        // onViewCreated runs.
        ArrayList<Label> colors = new ArrayList<>();
        // A hand-ordered group of 81 codes comes first, from #000000 here down to #7F462C. The
        // adapter receives the entries in exactly this insertion order.
        colors.add(new Label("#000000"));
        // Written in lowercase, unlike the other entries. #FF0000 is added again further down, so
        // the same color can occupy two cells that carry different strings.
        colors.add(new Label("#ff0000"));
        colors.add(new Label("#00FFFF"));
        colors.add(new Label("#0000FF"));
        colors.add(new Label("#0000A0"));
        colors.add(new Label("#ADD8E6"));
        colors.add(new Label("#800080"));
        colors.add(new Label("#FFFF00"));
        colors.add(new Label("#00FF00"));
        colors.add(new Label("#FF00FF"));
        colors.add(new Label("#C0C0C0"));
        colors.add(new Label("#FFA500"));
        colors.add(new Label("#A52A2A"));
        colors.add(new Label("#800000"));
        colors.add(new Label("#008000"));
        colors.add(new Label("#808000"));
        colors.add(new Label("#0C090A"));
        colors.add(new Label("#2C3539"));
        colors.add(new Label("#2B1B17"));
        colors.add(new Label("#34282C"));
        // #34282C is added twice in a row, so two adjacent entries carry the same code. A lookup
        // by string, such as indexOf, finds only the first of them.
        colors.add(new Label("#34282C"));
        colors.add(new Label("#25383C"));
        colors.add(new Label("#3B3131"));
        colors.add(new Label("#413839"));
        colors.add(new Label("#3D3C3A"));
        colors.add(new Label("#848482"));
        colors.add(new Label("#4C4646"));
        colors.add(new Label("#625D5D"));
        colors.add(new Label("#6D7B8D"));
        colors.add(new Label("#616D7E"));
        colors.add(new Label("#566D7E"));
        colors.add(new Label("#4863A0"));
        colors.add(new Label("#2B547E"));
        colors.add(new Label("#2B3856"));
        colors.add(new Label("#151B54"));
        colors.add(new Label("#342D7E"));
        colors.add(new Label("#15317E"));
        colors.add(new Label("#151B8D"));
        colors.add(new Label("#0041C2"));
        colors.add(new Label("#2554C7"));
        colors.add(new Label("#2B60DE"));
        colors.add(new Label("#6960EC"));
        colors.add(new Label("#3090C7"));
        colors.add(new Label("#659EC7"));
        colors.add(new Label("#728FCE"));
        colors.add(new Label("#95B9C7"));
        colors.add(new Label("#306EFF"));
        colors.add(new Label("#1589FF"));
        colors.add(new Label("#6698FF"));
        colors.add(new Label("#56A5EC"));
        colors.add(new Label("#7FFFD4"));
        colors.add(new Label("#5CB3FF"));
        colors.add(new Label("#48CCCD"));
        colors.add(new Label("#43C6DB"));
        colors.add(new Label("#43BFC7"));
        colors.add(new Label("#3EA99F"));
        colors.add(new Label("#438D80"));
        colors.add(new Label("#348781"));
        colors.add(new Label("#5E7D7E"));
        colors.add(new Label("#008080"));
        colors.add(new Label("#617C58"));
        colors.add(new Label("#728C00"));
        colors.add(new Label("#667C26"));
        colors.add(new Label("#254117"));
        colors.add(new Label("#347235"));
        colors.add(new Label("#437C17"));
        colors.add(new Label("#347C2C"));
        colors.add(new Label("#387C44"));
        colors.add(new Label("#348017"));
        colors.add(new Label("#4E9258"));
        colors.add(new Label("#6AA121"));
        colors.add(new Label("#4AA02C"));
        colors.add(new Label("#3EA055"));
        colors.add(new Label("#6CBB3C"));
        colors.add(new Label("#54C571"));
        colors.add(new Label("#AF7817"));
        colors.add(new Label("#C58917"));
        // #AF7817 repeats the entry two lines above, so it also appears twice in the grid.
        colors.add(new Label("#AF7817"));
        colors.add(new Label("#806517"));
        colors.add(new Label("#827839"));
        colors.add(new Label("#7F462C"));
        // From here to the end, the codes step each channel through 00, 33, 66, 99, CC and FF.
        // Blue changes fastest, then green, then red. #000000 was already added at the top, so
        // this block holds the other 215 of those 216 combinations, ending at #FFFFFF.
        colors.add(new Label("#000033"));
        colors.add(new Label("#000066"));
        colors.add(new Label("#000099"));
        colors.add(new Label("#0000CC"));
        // Repeats #0000FF from the first group. In the same way, #00FF00, #00FFFF, #FF00FF and
        // #FFFF00 each occur in both groups, so a string search for them finds the earlier
        // position.
        colors.add(new Label("#0000FF"));
        colors.add(new Label("#003300"));
        colors.add(new Label("#003333"));
        colors.add(new Label("#003366"));
        colors.add(new Label("#003399"));
        colors.add(new Label("#0033CC"));
        colors.add(new Label("#0033FF"));
        colors.add(new Label("#006600"));
        colors.add(new Label("#006633"));
        colors.add(new Label("#006666"));
        colors.add(new Label("#006699"));
        colors.add(new Label("#0066CC"));
        colors.add(new Label("#0066FF"));
        colors.add(new Label("#009900"));
        colors.add(new Label("#009933"));
        colors.add(new Label("#009966"));
        colors.add(new Label("#009999"));
        colors.add(new Label("#0099CC"));
        colors.add(new Label("#0099FF"));
        colors.add(new Label("#00CC00"));
        colors.add(new Label("#00CC33"));
        colors.add(new Label("#00CC66"));
        colors.add(new Label("#00CC99"));
        colors.add(new Label("#00CCCC"));
        colors.add(new Label("#00CCFF"));
        // Second occurrence of #00FF00; the first is in the hand-ordered group near the top.
        colors.add(new Label("#00FF00"));
        colors.add(new Label("#00FF33"));
        colors.add(new Label("#00FF66"));
        colors.add(new Label("#00FF99"));
        colors.add(new Label("#00FFCC"));
        colors.add(new Label("#00FFFF"));
        colors.add(new Label("#330000"));
        colors.add(new Label("#330033"));
        colors.add(new Label("#330066"));
        colors.add(new Label("#330099"));
        colors.add(new Label("#3300CC"));
        colors.add(new Label("#3300FF"));
        colors.add(new Label("#333300"));
        colors.add(new Label("#333333"));
        colors.add(new Label("#333366"));
        colors.add(new Label("#333399"));
        colors.add(new Label("#3333CC"));
        colors.add(new Label("#3333FF"));
        colors.add(new Label("#336600"));
        colors.add(new Label("#336633"));
        colors.add(new Label("#336666"));
        colors.add(new Label("#336699"));
        colors.add(new Label("#3366CC"));
        colors.add(new Label("#3366FF"));
        colors.add(new Label("#339900"));
        colors.add(new Label("#339933"));
        colors.add(new Label("#339966"));
        colors.add(new Label("#339999"));
        colors.add(new Label("#3399CC"));
        colors.add(new Label("#3399FF"));
        colors.add(new Label("#33CC00"));
        colors.add(new Label("#33CC33"));
        colors.add(new Label("#33CC66"));
        colors.add(new Label("#33CC99"));
        colors.add(new Label("#33CCCC"));
        colors.add(new Label("#33CCFF"));
        colors.add(new Label("#33FF00"));
        colors.add(new Label("#33FF33"));
        colors.add(new Label("#33FF66"));
        colors.add(new Label("#33FF99"));
        colors.add(new Label("#33FFCC"));
        colors.add(new Label("#33FFFF"));
        colors.add(new Label("#660000"));
        colors.add(new Label("#660033"));
        colors.add(new Label("#660066"));
        colors.add(new Label("#660099"));
        colors.add(new Label("#6600CC"));
        colors.add(new Label("#6600FF"));
        colors.add(new Label("#663300"));
        colors.add(new Label("#663333"));
        colors.add(new Label("#663366"));
        colors.add(new Label("#663399"));
        colors.add(new Label("#6633CC"));
        colors.add(new Label("#6633FF"));
        colors.add(new Label("#666600"));
        colors.add(new Label("#666633"));
        colors.add(new Label("#666666"));
        colors.add(new Label("#666699"));
        colors.add(new Label("#6666CC"));
        colors.add(new Label("#6666FF"));
        colors.add(new Label("#669900"));
        colors.add(new Label("#669933"));
        colors.add(new Label("#669966"));
        colors.add(new Label("#669999"));
        colors.add(new Label("#6699CC"));
        colors.add(new Label("#6699FF"));
        colors.add(new Label("#66CC00"));
        colors.add(new Label("#66CC33"));
        colors.add(new Label("#66CC66"));
        colors.add(new Label("#66CC99"));
        colors.add(new Label("#66CCCC"));
        colors.add(new Label("#66CCFF"));
        colors.add(new Label("#66FF00"));
        colors.add(new Label("#66FF33"));
        colors.add(new Label("#66FF66"));
        colors.add(new Label("#66FF99"));
        colors.add(new Label("#66FFCC"));
        colors.add(new Label("#66FFFF"));
        colors.add(new Label("#990000"));
        colors.add(new Label("#990033"));
        colors.add(new Label("#990066"));
        colors.add(new Label("#990099"));
        colors.add(new Label("#9900CC"));
        colors.add(new Label("#9900FF"));
        colors.add(new Label("#993300"));
        colors.add(new Label("#993333"));
        colors.add(new Label("#993366"));
        colors.add(new Label("#993399"));
        colors.add(new Label("#9933CC"));
        colors.add(new Label("#9933FF"));
        colors.add(new Label("#996600"));
        colors.add(new Label("#996633"));
        colors.add(new Label("#996666"));
        colors.add(new Label("#996699"));
        colors.add(new Label("#9966CC"));
        colors.add(new Label("#9966FF"));
        colors.add(new Label("#999900"));
        colors.add(new Label("#999933"));
        colors.add(new Label("#999966"));
        colors.add(new Label("#999999"));
        colors.add(new Label("#9999CC"));
        colors.add(new Label("#9999FF"));
        colors.add(new Label("#99CC00"));
        colors.add(new Label("#99CC33"));
        colors.add(new Label("#99CC66"));
        colors.add(new Label("#99CC99"));
        colors.add(new Label("#99CCCC"));
        colors.add(new Label("#99CCFF"));
        colors.add(new Label("#99FF00"));
        colors.add(new Label("#99FF33"));
        colors.add(new Label("#99FF66"));
        colors.add(new Label("#99FF99"));
        colors.add(new Label("#99FFCC"));
        colors.add(new Label("#99FFFF"));
        colors.add(new Label("#CC0000"));
        colors.add(new Label("#CC0033"));
        colors.add(new Label("#CC0066"));
        colors.add(new Label("#CC0099"));
        colors.add(new Label("#CC00CC"));
        colors.add(new Label("#CC00FF"));
        colors.add(new Label("#CC3300"));
        colors.add(new Label("#CC3333"));
        colors.add(new Label("#CC3366"));
        colors.add(new Label("#CC3399"));
        colors.add(new Label("#CC33CC"));
        colors.add(new Label("#CC33FF"));
        colors.add(new Label("#CC6600"));
        colors.add(new Label("#CC6633"));
        colors.add(new Label("#CC6666"));
        colors.add(new Label("#CC6699"));
        colors.add(new Label("#CC66CC"));
        colors.add(new Label("#CC66FF"));
        colors.add(new Label("#CC9900"));
        colors.add(new Label("#CC9933"));
        colors.add(new Label("#CC9966"));
        colors.add(new Label("#CC9999"));
        colors.add(new Label("#CC99CC"));
        colors.add(new Label("#CC99FF"));
        colors.add(new Label("#CCCC00"));
        colors.add(new Label("#CCCC33"));
        colors.add(new Label("#CCCC66"));
        colors.add(new Label("#CCCC99"));
        colors.add(new Label("#CCCCCC"));
        colors.add(new Label("#CCCCFF"));
        colors.add(new Label("#CCFF00"));
        colors.add(new Label("#CCFF33"));
        colors.add(new Label("#CCFF66"));
        colors.add(new Label("#CCFF99"));
        colors.add(new Label("#CCFFCC"));
        colors.add(new Label("#CCFFFF"));
        // Uppercase form of the lowercase #ff0000 at the top of the list; a case-insensitive match
        // would find two positions for it.
        colors.add(new Label("#FF0000"));
        colors.add(new Label("#FF0033"));
        colors.add(new Label("#FF0066"));
        colors.add(new Label("#FF0099"));
        colors.add(new Label("#FF00CC"));
        colors.add(new Label("#FF00FF"));
        colors.add(new Label("#FF3300"));
        colors.add(new Label("#FF3333"));
        colors.add(new Label("#FF3366"));
        colors.add(new Label("#FF3399"));
        colors.add(new Label("#FF33CC"));
        colors.add(new Label("#FF33FF"));
        colors.add(new Label("#FF6600"));
        colors.add(new Label("#FF6633"));
        colors.add(new Label("#FF6666"));
        colors.add(new Label("#FF6699"));
        colors.add(new Label("#FF66CC"));
        colors.add(new Label("#FF66FF"));
        colors.add(new Label("#FF9900"));
        colors.add(new Label("#FF9933"));
        colors.add(new Label("#FF9966"));
        colors.add(new Label("#FF9999"));
        colors.add(new Label("#FF99CC"));
        colors.add(new Label("#FF99FF"));
        colors.add(new Label("#FFCC00"));
        colors.add(new Label("#FFCC33"));
        colors.add(new Label("#FFCC66"));
        colors.add(new Label("#FFCC99"));
        colors.add(new Label("#FFCCCC"));
        colors.add(new Label("#FFCCFF"));
        colors.add(new Label("#FFFF00"));
        colors.add(new Label("#FFFF33"));
        colors.add(new Label("#FFFF66"));
        colors.add(new Label("#FFFF99"));
        colors.add(new Label("#FFFFCC"));
        colors.add(new Label("#FFFFFF"));

        // Returned with no sorting and no removal of duplicates, so positions match insertion
        // order. Position 0 is #000000 and position 295 is #FFFFFF, and a new code appended before
        // this return lands at the end of the grid's data.
        return colors;
    }

}
