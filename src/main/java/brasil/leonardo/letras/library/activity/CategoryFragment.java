/*
 * Shows either the artists or the user's song lists, depending on which main view the hosting
 * activity reports, and lets the user delete entries or rename lists. Each onResume calls
 * updateCursor, which copies database rows into a new in-memory MatrixCursor and swaps it into the
 * adapter. The label above the list and the empty-list prompt follow the same mode check. A long
 * press opens a choice dialog that leads to a delete confirmation or, for user lists, a rename
 * dialog, and both paths reload the list afterwards. The host must be a RepertorioCifrasActivity,
 * since it is cast to that type for clicks and refreshes.
 */
package brasil.leonardo.letras.library.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.adapter.ResultAdapter;
import brasil.leonardo.letras.library.application.RepertorioCifrasApplication;
import brasil.leonardo.letras.library.db.StatusData;
import brasil.leonardo.letras.library.util.SnackBarUtil;
import brasil.leonardo.letras.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {

    /**
     * In-memory copy of the rows on screen, replaced by a new instance on every refresh rather
     * than modified in place.
     */
    private MatrixCursor parentCursor;

    private ListView lv;

    private ResultAdapter adapter;

    private StatusData statusData;
    private TextView categoryLabel;
    private LinearLayout createListLayout;

    // Views in the row layout that receive the bound columns.
    static final int[] TO = { R.id.itemRowCategory };

    /* Columns in the Cursor to be bound.
     The names of the columns in which values
     are contained. */
    static final String COLUMN_ID = "_id";
    /**
     * Holds the display text in both modes: an artist name or a user list name.
     */
    static final String COLUMN_TEXT = "_artist";
    /**
     * Column layout of every MatrixCursor built here; each row is [id as a string, display text].
     */
    private String[] columnNames = {COLUMN_ID, COLUMN_TEXT};
    /**
     * Only the text column is bound, to the single view listed in TO.
     */
    static final String[] FROM = {COLUMN_TEXT};

    private RepertorioCifrasApplication repertorioApplication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application object supplies the shared StatusData helper used for every read and
        // write in this fragment.
        repertorioApplication = (RepertorioCifrasApplication) getActivity().getApplication();
        statusData = repertorioApplication.getStatusData();
        return inflater.inflate(R.layout.category, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        categoryLabel = getActivity().findViewById(R.id.idCategoryLabel);

        // Starts empty; it is filled when onResume calls updateCursor.
        parentCursor = new MatrixCursor(columnNames);
        adapter = new ResultAdapter(getActivity(), R.layout.rowcategory, parentCursor, FROM, TO);

        lv = getActivity().findViewById(R.id.listViewCategory);
        // Short clicks are handled by the host activity, so this cast fails unless the host is a
        // RepertorioCifrasActivity.
        lv.setOnItemClickListener((RepertorioCifrasActivity) getActivity());
        lv.setOnItemLongClickListener(new CategoryOnItemLongClickListener());
        lv.setAdapter(adapter);
        createListLayout = getActivity().findViewById(R.id.layoutCreateList);

    }
    public ListView getListView() {
        return lv;
    }

    private void updateCategoryLabel() {
        String categotyLabelText = getCategoryLabelText();
        categoryLabel.setText(categotyLabelText);
    }

    /**
     * Artist mode is checked first; a host in neither mode makes this throw NullPointerException,
     * as updateParentCursor does.
     */
    private String getCategoryLabelText() {
        String text = null;
        if (((BaseActivity) getActivity()).isMainViewArtistList()) {
            text = getActivity().getString(R.string.artists);
        } else if (((BaseActivity) getActivity()).isMainViewUserList()) {
            text = getActivity().getString(R.string.myList);
        } else {
            throw new NullPointerException();
        }
        return text;
    }

    /**
     * The label is set before the cursor is rebuilt; the null check skips the adapter swap when
     * onActivityCreated has not yet created an adapter.
     */
    public void updateCursor(boolean modifyListViewVisibility) {
        updateCategoryLabel();
        updateParentCursor();

        if (adapter !=null) {
            adapter.changeCursor(parentCursor);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the list from scratch; for example, three artists in the database give four rows:
     * the synthetic "all" row followed by the three artists in query order.
     */
    private void updateParentCursor() {
        parentCursor = new MatrixCursor(columnNames);
        Cursor cursor = null;
        // Hidden up front, so the create-list prompt shows only in user-list mode when there are
        // no lists.
        createListLayout.setVisibility(View.GONE);
        if (((BaseActivity) getActivity()).isMainViewArtistList()) {
            // Put in the first postion
            cursor = statusData.getAllArtist();
            // The "all" row gets id "0" and goes in before the database rows, so real artists
            // start at position 1; the long-press handler refuses position 0 for this reason.
            String[] allItem = new String[2];
            allItem[0] = "0";
            allItem[1] = getString(R.string.all);
            parentCursor.addRow(allItem);
        } else if (((BaseActivity) getActivity()).isMainViewUserList()) {
            cursor = statusData.getAllUserList();

            if (cursor.getCount() == 0) {
                createListLayout.setVisibility(View.VISIBLE);
            } else {
                createListLayout.setVisibility(View.GONE);
            }
        } else {
            throw new NullPointerException();
        }

        cursor.moveToFirst();
        // Runs exactly getCount() times, copying column 0 as the id and column 1 as the name; an
        // empty result adds nothing, leaving only the "all" row in artist mode.
        for (int i = 1; i < cursor.getCount() + 1; i++) {
            int id = cursor.getInt(0);
            String artist = cursor.getString(1);
            String[] row = new String[2];
            row[0] = String.valueOf(id);
            row[1] = artist;
            parentCursor.addRow(row);
            cursor.moveToNext();
        }
        // The database cursor is closed here; only the MatrixCursor copy stays in use.
        cursor.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCursor(true);
    }

    /**
     * Asks for confirmation first; artists are deleted by name and user lists by id, then the list
     * is rebuilt and the host refreshes its music fragment.
     */
    public void deleteCategory(final long id, final int position,
                                         final CharSequence categoryName,
                                         final int titleDeleteCategory, final int messageDeleteCategory,
                                         final boolean isArtist) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(titleDeleteCategory));
        builder.setIcon(R.mipmap.ic_launcher);
        // Not cancelable, so only Yes or No closes the dialog.
        builder.setMessage(getActivity().getString(messageDeleteCategory)).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (isArtist) {
                            statusData.deleteArtist(categoryName.toString());
                        } else {
                            statusData.deleteListUser(id);
                        }
                        SnackBarUtil.showBasicSnack(getActivity(), lv, getString(R.string.operationSucess));
                        updateCursor(false);
                        ((RepertorioCifrasActivity) getActivity()).refreshMusicFragment();
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Opens a rename dialog prefilled with the current list name; validation runs on the OK button
     * before the dialog is closed.
     */
    public void showEditListName(final long listId, final CharSequence listName) {
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.createlistdialog, null);
        final EditText editTextNameList = view.findViewById(R.id.editTextNameList);
        editTextNameList.setText(listName);

        editTextNameList.requestFocus();


        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setIcon(R.mipmap.ic_launcher);

        alert.setView(view);

        alert.setCancelable(false);
        alert.setTitle(getString(R.string.titleEditListName));
        // An empty listener is set so the OK button exists; its real handler is attached after
        // show().
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Handled by the button's own click listener below.
            }
        });
        alert.setNegativeButton(R.string.buttonCancel, null);

        // Back dismisses the dialog; returning false leaves the key event unconsumed.
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {


            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });

        final AlertDialog alertCreateList = alert.create();

        alertCreateList.show();

        // AlertDialog creates its buttons only on show(), which is why the handler is replaced
        // here; doing so stops the dialog from closing by itself when the input is rejected.
        Button finalizar = alertCreateList.getButton(DialogInterface.BUTTON_POSITIVE);

        finalizar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Boolean wantToCloseDialog = false;
                String listName = editTextNameList.getText().toString();
                // An empty name shows a toast and keeps the dialog open; a duplicate name also
                // keeps it open, and the host's afterCreateList runs for any non-empty name.
                if (listName== null || listName.equals("")) {
                    ToastUtil.makeText(getActivity(),R.string.messageNameListEmpty, Toast.LENGTH_LONG);
                } else {
                    if (!editListName(listName, listId)) {
                        ToastUtil.makeText(getActivity(),R.string.messageListDuplicated, Toast.LENGTH_LONG);
                    } else {
                        wantToCloseDialog = true;
                    }
                    ((BaseActivity) getActivity()).afterCreateList();
                }
                if (wantToCloseDialog) {
                    alertCreateList.dismiss();
                }
            }
        });
    }

    /**
     * Returns true only when no list already matches the new name and the rename was written.
     */
    public boolean editListName(String listName, long listId) {
        ContentValues values = new ContentValues();
        values.put("list_name", listName);
        boolean contains = statusData.verifyIfListExists(values);
        if (!contains) {
            statusData.updateListName(listId, values);
            ((RepertorioCifrasActivity) getActivity()).afterCreateList(getString(R.string.messageEditedListSucess), -1L, null);
        }
        return !contains;
    }

    private boolean isListView() {
        return ((BaseActivity) getActivity()).isMainViewUserList();
    }

    public void onCreateList(View v) {
        ((BaseActivity) getActivity()).createList();
    }

    /**
     * Its fields outlive a single long press: the title and message ids stay at -1 only until a
     * press happens in a known mode.
     */
    class CategoryOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        private int titleDeleteCategory = -1;
        private int messageDeleteCategory = -1;
        private boolean isArtist = true; // Otherwise is List
        private long id;
        private int position;
        private CharSequence categoryName;





        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            ListView lv = (ListView) parent;
            // Builds a fresh row view for this position and takes the text of its second child as
            // the name, so the rowcategory layout must keep that TextView at index 1.
            LinearLayout linear = (LinearLayout) lv.getAdapter().getView (position, null, null);
            TextView t =  (TextView) linear.getChildAt (1);
            categoryName  = t.getText();
            this.position = position;
            if (isListView()) {
                titleDeleteCategory = R.string.titleDeleteList;
                messageDeleteCategory = R.string.messageDeleteList;
                isArtist = false;
            } else if (((BaseActivity) getActivity()).isMainViewArtistList()){

                // Do not delete ALL
                if (position == 0) {
                    return false;
                }

                titleDeleteCategory = R.string.titleDeleteArtist;
                messageDeleteCategory = R.string.messageDeleteArtist;
                isArtist = true;
            }

            if ( titleDeleteCategory != -1 && messageDeleteCategory != -1) {
                this.id = id;
                // Delete is always offered; rename is added only in user-list mode.
                final List<CharSequence> items = new ArrayList<CharSequence>();
                items.add(getString(titleDeleteCategory));
                if (isListView()) {
                    items.add(getString(R.string.titleEditListName));
                }
                CharSequence[] array = new CharSequence[items.size()];
                items.toArray(array);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(getString(R.string.optionChoose));
                builder.setItems(array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        CharSequence value = items.get(item);
                        // The chosen option is identified by comparing its text with the string
                        // resources used to build the list.
                        if (value.toString().equals(getString(titleDeleteCategory) )) {
                            deleteCategory(id, position, categoryName, titleDeleteCategory, messageDeleteCategory, isArtist);
                        } else if (value.toString().equals(getString(R.string.titleEditListName) )) {
                            showEditListName(id, categoryName);
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            } else {
                return false;
            }
        }
    }

}
