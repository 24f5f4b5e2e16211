/*
 * Drives an account picker. The first user in the list from LoginManager is shown in a separate
 * selected-account text view, and the other users are drawn as list rows. Each row shows the
 * "nickname" field of that user's JSON data, an icon chosen by login type, and a delete button.
 * Tapping a row moves that user to the front of the list, updates the selected view and hides the
 * list. Tapping delete stores the row position and asks ViewManager to show a confirmation view;
 * deleteUser later removes the user at that stored position. Row positions run one behind userList
 * indexes throughout, because index 0 is the selected user.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.login.model.XinydUser;

import java.util.List;

import org.json.JSONObject;

public class AccountAdapter extends BaseAdapter {
    private List<XinydUser> userList;
    private Activity activity;
    private LoginManager loginManager;
    private ViewManager viewManager;
    /**
     * Row position, not list index, of the last delete tap; deleteUser adds 1. It stays 0 until a
     * delete button is tapped, so calling deleteUser before any tap targets userList index 1.
     */
    private int deletePosition;
    private TextView selectedAccountView;
    private ImageView expandListImage;
    private ListView listView;

    AccountAdapter(Activity activity, LoginManager loginManager, ViewManager viewManager, ListView listView, TextView selectedAccountView, ImageView expandListImage) {
        this.activity = activity;
        this.loginManager = loginManager;
        this.viewManager = viewManager;
        this.selectedAccountView = selectedAccountView;
        this.expandListImage = expandListImage;
        this.listView = listView;

        // Loads the users and fills the selected view right away, so every view passed in must be
        // non-null before construction.
        refreshListView();
    }

    void refreshListView() {
        // Replaces the adapter's list reference with whatever LoginManager returns now, then
        // redraws from it.
        userList = loginManager.getUserList();
        refresh();
    }

    private void refresh() {
        // With no users, the selected view keeps whatever text and icon it already had; only the
        // visibility logic below runs.
        if (!userList.isEmpty()) {
            viewManager.setChooseAccount_user(userList.get(0));
            String userTpData = userList.get(0).getUserTpData();
            try {
                // If the data is not valid JSON, the exception is caught and the old text stays. A
                // missing nickname key gives an empty string.
                JSONObject jsonObject = new JSONObject(userTpData);
                String name = jsonObject.optString("nickname", "");
                selectedAccountView.setText(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Drawable login_icon;
            // A switch on a String throws NullPointerException for a null type, and nothing here
            // catches it. Any unrecognised type falls back to the same icon as "email".
            switch (userList.get(0).getUserTpType()) {
                case "anonymous":
                    login_icon = viewManager.getDrawableFromResource("guest_icon");
                    break;
                case "email":
                    login_icon = viewManager.getDrawableFromResource("account_icon");
                    break;
                case "google":
                    login_icon = viewManager.getDrawableFromResource("google_icon");
                    break;
                case "fb":
                    login_icon = viewManager.getDrawableFromResource("facebook_icon");
                    break;
                default:
                    login_icon = viewManager.getDrawableFromResource("account_icon");
                    break;
            }
            // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
            // icon would have zero size.
            login_icon.setBounds(0, 0, viewManager.dp2px(80), viewManager.dp2px(80));
            selectedAccountView.setCompoundDrawables(login_icon, null, null, null);
        }
        // Fewer than two users leaves no other account to list, so both the expander and the list
        // are hidden.
        if (userList.size() < 2) {
            expandListImage.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            expandListImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            // Heights follow the row count, at 160dp per row. Two users give one row at 160dp,
            // three users give two rows at 321dp, and four or more are capped at 380dp, so the
            // list scrolls.
            if (userList.size() == 2) {
                layoutParams.height = viewManager.dp2px(160);
            } else if (userList.size() == 3) {
                layoutParams.height = viewManager.dp2px(321);
            } else {
                layoutParams.height = viewManager.dp2px(380);
            }
        }
        // Makes the ListView query getCount again, which changes whenever the list size changes.
        this.notifyDataSetChanged();
    }

    // The first user is shown in the selected account view, so the list holds the rest.
    @Override
    public int getCount() {
        // For example, three users give two rows, which are built from userList indexes 1 and 2.
        return userList.size() - 1;
    }

    @Override
    public Object getItem(int i) {
        return userList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        RelativeLayout layout;
        final TextView accountView;
        ImageView deleteAccountImage;
        ViewHolder viewHolder;
        // No recycled view is available, so the whole row is built in code and its views are
        // stored in a ViewHolder.
        if (view == null) {
            viewHolder = new ViewHolder();
            layout = new RelativeLayout(activity);
            // Each row is a fixed 160dp tall, which matches the list height used for a single row
            // in refresh.
            layout.setLayoutParams(new AbsListView.LayoutParams(viewManager.dp2px(860), viewManager.dp2px(160)));
            accountView = new TextView(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addView(accountView, params);
            accountView.setTextColor(Color.rgb(49, 49, 49));
            accountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewManager.dp2px(40));
            accountView.setPadding(viewManager.dp2px(40), 0, 0, 0);
            accountView.setIncludeFontPadding(false);
            // Adds 1 to skip index 0, the user already shown in the selected view.
            String userTpData = userList.get(position + 1).getUserTpData();
            try {
                JSONObject jsonObject = new JSONObject(userTpData);
                String name = jsonObject.optString("nickname", "");
                accountView.setText(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A value of 0 is a fully transparent colour.
            accountView.setBackgroundColor(0);
            accountView.setGravity(Gravity.CENTER_VERTICAL);
            viewHolder.accountView = accountView;

            Drawable login_icon;
            switch (userList.get(position + 1).getUserTpType()) {
                case "anonymous":
                    login_icon = viewManager.getDrawableFromResource("guest_icon");
                    break;
                case "email":
                    login_icon = viewManager.getDrawableFromResource("account_icon");
                    break;
                case "google":
                    login_icon = viewManager.getDrawableFromResource("google_icon");
                    break;
                case "fb":
                    login_icon = viewManager.getDrawableFromResource("facebook_icon");
                    break;
                default:
                    login_icon = viewManager.getDrawableFromResource("account_icon");
                    break;
            }
            login_icon.setBounds(0, 0, viewManager.dp2px(80), viewManager.dp2px(80));
            accountView.setCompoundDrawables(login_icon, null, null, null);
            // Icon padding is set only here. A recycled row keeps it because the same TextView is
            // reused.
            accountView.setCompoundDrawablePadding(viewManager.dp2px(30));

            deleteAccountImage = new ImageView(activity);
            deleteAccountImage.setPadding(viewManager.dp2px(16), viewManager.dp2px(16), viewManager.dp2px(16), viewManager.dp2px(16));
            deleteAccountImage.setImageDrawable(viewManager.getDrawableFromResource("delete_account_icon"));
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(viewManager.dp2px(64), viewManager.dp2px(64));
            params2.setMargins(0, 0, viewManager.dp2px(38), 0);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params2.addRule(RelativeLayout.CENTER_VERTICAL);
            viewHolder.deleteAccountImage = deleteAccountImage;
            layout.addView(deleteAccountImage, params2);

            // The holder rides on the row's tag so that a recycled row can get its views back in
            // the else branch.
            layout.setTag(viewHolder);
            // The listener captures this position. The recycled branch binds it again, so a tap
            // always uses the row's current position rather than the position the view was built
            // for.
            setListener(accountView, deleteAccountImage, position);
            return layout;
        } else {
            viewHolder = (ViewHolder) view.getTag();
            accountView = viewHolder.accountView;
            deleteAccountImage = viewHolder.deleteAccountImage;

            String userTpData = userList.get(position + 1).getUserTpData();
            try {
                JSONObject jsonObject = new JSONObject(userTpData);
                String name = jsonObject.optString("nickname", "");
                accountView.setText(name);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Drawable login_icon;
            switch (userList.get(position + 1).getUserTpType()) {
                case "anonymous":
                    login_icon = viewManager.getDrawableFromResource("guest_icon");
                    break;
                case "email":
                    login_icon = viewManager.getDrawableFromResource("account_icon");
                    break;
                case "google":
                    login_icon = viewManager.getDrawableFromResource("google_icon");
                    break;
                case "fb":
                    login_icon = viewManager.getDrawableFromResource("facebook_icon");
                    break;
                default:
                    login_icon = viewManager.getDrawableFromResource("account_icon");
                    break;
            }
            login_icon.setBounds(0, 0, viewManager.dp2px(80), viewManager.dp2px(80));
            accountView.setCompoundDrawables(login_icon, null, null, null);

            // Recycled rows get fresh listeners with their new position. Otherwise a tap would act
            // on the user the view showed before it was reused.
            setListener(accountView, deleteAccountImage, position);
        }

        return view;
    }

    private void setListener(final TextView accountView, ImageView deleteAccountImage, final int position) {
        accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the tapped user to index 0. Example: with [A,B,C], tapping position 1
                // picks C at index 2. add(0,C) makes [C,A,B,C], and remove(1+2) gives [C,A,B]. The
                // insert shifts the old entry up one place, which is why the removal uses +2
                // rather than +1.
                XinydUser user = userList.get(position + 1);
                viewManager.setChooseAccount_user(user);
                // Only the list is hidden here; the expander image keeps its visibility.
                listView.setVisibility(View.GONE);
                userList.add(0, user);
                userList.remove(position + 2);

                String userTpData = userList.get(0).getUserTpData();
                try {
                    JSONObject jsonObject = new JSONObject(userTpData);
                    String name = jsonObject.optString("nickname", "");
                    selectedAccountView.setText(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Drawable login_icon;
                switch (userList.get(0).getUserTpType()) {
                    case "anonymous":
                        login_icon = viewManager.getDrawableFromResource("guest_icon");
                        break;
                    case "email":
                        login_icon = viewManager.getDrawableFromResource("account_icon");
                        break;
                    case "google":
                        login_icon = viewManager.getDrawableFromResource("google_icon");
                        break;
                    case "fb":
                        login_icon = viewManager.getDrawableFromResource("facebook_icon");
                        break;
                    default:
                        login_icon = viewManager.getDrawableFromResource("account_icon");
                        break;
                }
                login_icon.setBounds(0, 0, viewManager.dp2px(80), viewManager.dp2px(80));
                selectedAccountView.setCompoundDrawables(login_icon, null, null, null);
                // The row count stays the same; the rows are redrawn in the new order, so the
                // previously selected user now appears in the list.
                notifyDataSetChanged();
            }
        });

        deleteAccountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the position for deleteUser, because the confirmation view comes before
                // the deletion.
                deletePosition = position;
                // Only the confirmation view opens here; nothing is removed until deleteUser runs.
                viewManager.addView(ViewManager.ViewType.CONFIRM_DELETE_ACCOUNT);
            }
        });
    }

    void deleteUser() {
        // Removes the user from LoginManager by ID and then from the local list at the same offset
        // index. Both steps use deletePosition + 1, so they stay in step only while the list has
        // not been reordered in between.
        loginManager.deleteUser(userList.get(deletePosition + 1).getUserID());
        userList.remove(deletePosition + 1);
        // Recomputes the selected view, the expander and the list height. For example, going from
        // three users to two shrinks the list from 321dp to 160dp.
        refresh();
    }

    /**
     * Keeps a row's text and delete views so a recycled row can be updated without being rebuilt.
     */
    static class ViewHolder {
        TextView accountView;
        ImageView deleteAccountImage;
    }
}
