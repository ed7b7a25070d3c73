package com.pritatix.sdk.channel.pritatix.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The saved accounts' names in the login page's drop-down list: one item layout each, the name
 * in its text view.
 */
public class UserListAdapter extends ArrayAdapter<String> {
    /**
     * textViewId must be a TextView inside layout. The adapter shows the names list itself, not a
     * copy.
     */
    public UserListAdapter(Context context, int layout, int textViewId, List<String> names) {
        super(context, layout, textViewId, names);
    }
}
