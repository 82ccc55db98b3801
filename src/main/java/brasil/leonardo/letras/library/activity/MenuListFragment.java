/*
 * Shows a side menu of eleven entries built once in onActivityCreated and handed to an
 * ArrayAdapter; the adapter holds the rows the user sees, while menuItens keeps the full fixed
 * list. A click finds the clicked row's entry in menuItens and calls the matching method on the
 * host activity, which must be a BaseActivity. removeItem takes an entry out of the adapter by its
 * title text and leaves menuItens whole. Both menuItens and adapter are null until
 * onActivityCreated has run, so removeItem and clicks need that call to have happened first.
 */
package brasil.leonardo.letras.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import brasil.leonardo.letras.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu backed by a fixed list of entries; a row's place in that list, not its title, decides
 * which BaseActivity action a click runs.
 */
public class MenuListFragment extends ListFragment {

    /**
     * Full entry list in menu order; nothing ever removes from it, so an entry's index here stays
     * fixed even after removeItem hides its row.
     */
    private List<MenuItem> menuItens;
    /**
     * Holds only the rows currently shown; removeItem removes from this and not from menuItens.
     */
    private MenuAdapter adapter;

    /**
     * MenuItem does not override equals, so the indexOf lookup in onListItemClick matches the
     * exact instance, and the two entries that share the ic_menu_gallery icon still resolve to
     * different indexes.
     */
    private class MenuItem {

        /**
         * Holds the localized title shown in the row, and removeItem matches against this text.
         */
        private String tag;

        private int iconRes;

        private boolean visible;

        public MenuItem(String tag, int iconRes, boolean visible) {
            super();
            this.tag = tag;
            this.iconRes = iconRes;
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.listmenu, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MenuAdapter(getActivity());
        menuItens = new ArrayList<MenuItem>();

        // The order of these adds is tied to the switch in onListItemClick: index 0 runs
        // changeToArtistList and index 10 runs openBuySubscription, so inserting or reordering
        // here changes which action each row triggers.
        menuItens.add(new MenuItem(getString(R.string.artists), R.drawable.ic_menu_friendslist, true));
        menuItens.add(new MenuItem(getString(R.string.myList), android.R.drawable.ic_menu_gallery, true));
        menuItens.add(new MenuItem(getString(R.string.titleSearch), android.R.drawable.ic_menu_search, true));
        menuItens.add(new MenuItem(getString(R.string.titleImport), android.R.drawable.ic_menu_upload, true));
        menuItens.add(new MenuItem(getString(R.string.titleExport), android.R.drawable.ic_menu_save, true));
        menuItens.add(new MenuItem(getString(R.string.titlePrefs), android.R.drawable.ic_menu_preferences, true));
        menuItens.add(new MenuItem(getString(R.string.titleSocialNetwork), R.drawable.ic_menu_allfriends, true));
        menuItens.add(new MenuItem(getString(R.string.otherApp), R.drawable.ic_menu_archive, true));
        menuItens.add(new MenuItem(getString(R.string.titleHelp), android.R.drawable.ic_menu_help, true));
        menuItens.add(new MenuItem(getString(R.string.titleAbout), android.R.drawable.ic_menu_info_details, true));
        menuItens.add(new MenuItem(getString(R.string.buySubscription), android.R.drawable.ic_menu_gallery, true));

        for (MenuItem m : menuItens) {
            adapter.add(m);
        }
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The cast throws ClassCastException if the hosting activity is not a BaseActivity.
        BaseActivity activity = (BaseActivity) getActivity();
        // The row's entry is looked up in the full menuItens list, so a row removed by removeItem
        // does not shift the actions of the rows below it.
        switch (menuItens.indexOf(adapter.getItem(position))) {
            // Any index without a case, such as -1 when the entry is not in menuItens, matches
            // nothing and the click does nothing.
            case 0:
                activity.changeToArtistList();
                break;
            case 1:
                activity.changeToMyList();
                break;
            case 2:
                activity.openSeachDialog();
                break;
            case 3:
                activity.importMusic(null);
                break;
            case 4:
                activity.exportMusic();
                break;
            case 5:
                activity.openPreference();
                break;
            case 6:
                activity.openSocialNetworkDialog();
                break;
            case 7:
                activity.openOthersApps();
                break;
            case 8:
                activity.openHelp();
                break;
            case 9:
                activity.openAbout();
                break;
            case 10:
                activity.openBuySubscription();
                break;
        }
    }

    /**
     * Compares item with each entry's title text, so passing getString(R.string.titleExport) hides
     * the export row; only the first match is removed, and a text with no match leaves the menu
     * unchanged.
     */
    public void removeItem(String item) {
        MenuItem menuItemToBeRemoved = null;
        for (MenuItem m : menuItens) {
            if (m.getTag().equals(item)) {
                menuItemToBeRemoved = m;
                break;
            }
        }
        if (menuItemToBeRemoved != null) {
            // The entry stays in menuItens, so rows below it keep their original actions.
            adapter.remove(menuItemToBeRemoved);
            adapter.notifyDataSetChanged();
        }
    }

    public class MenuAdapter extends ArrayAdapter<MenuItem> {

        public MenuAdapter(Context context) {
            // Resource 0 is passed because getView below inflates rowmenu itself.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // A null convertView means no recycled row is available, so a new rowmenu view is
            // inflated; otherwise the recycled view is reused.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.rowmenu, null);
                MenuItem item = getItem(position);
                ImageView icon = view.findViewById(R.id.row_icon);
                icon.setImageResource(item.getIconRes());
                TextView title = view.findViewById(R.id.row_title);
                title.setText(item.getTag());
            } else {
                view = convertView;
                // The icon and title are set again on a recycled row so it never keeps the
                // previous entry's content.
                ImageView icon = view.findViewById(R.id.row_icon);
                icon.setImageResource(getItem(position).getIconRes());
                TextView title = view.findViewById(R.id.row_title);
                title.setText(getItem(position).getTag());

            }
            return view;
        }

    }

}
