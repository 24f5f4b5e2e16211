/*
 * Builds every login screen from code and keeps them as a stack: pages lists the open pages bottom
 * to top, and rootLayout holds the same views in the same order. addView builds the page first and
 * opens the panel window if none is open. It then hides the current top page, except under the
 * delete dialog, and pushes the new page. back pops the top page and shows the one below, or calls
 * close when nothing is left. close removes the window on the UI thread and clears the stack. The
 * chooser and its delete dialog share accountAdapter, so the dialog must be opened over a chooser
 * that has already been built.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUIUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * Draws LoginManager's screens in code, as pages stacked in one panel window over the game: a
 * page opened from another hides it until back is pressed, the delete confirmation is shown over
 * the chooser. Sizes are design units of the SDK's 1980x1080 layout (dp2px); texts are the login_*
 * strings of res/values.
 */
public class ViewManager {

    public enum ViewType {
        /** Guest, email, Google and Facebook login (guest only in guest-only mode). */
        LOGIN,
        /** Account and password, with the ways to register and to reset the password. */
        EMAIL_LOGIN,
        /** A new email account, or the upgrade of the guest who is logged in. */
        REGISTER,
        /** A new password with the code of the reset mail. */
        RESET_PASSWORD,
        /** The stored accounts, the last used one selected (AccountAdapter). */
        CHOOSE_ACCOUNT,
        /** Asks before a stored account is forgotten. */
        CONFIRM_DELETE_ACCOUNT
    }

    private static final int TEXT_COLOR = Color.rgb(49, 49, 49);
    private static final int HINT_COLOR = Color.rgb(150, 150, 150);
    /**
     * ARGB values; the leading ff makes each colour opaque, and the PRESSED variants are the
     * darker shades shown while a finger is down.
     */
    private static final int PANEL_COLOR = 0xfff5f6f9;
    private static final int LINE_COLOR = 0xffd6d6d6;
    private static final int PRIMARY_COLOR = 0xfff2522e;
    private static final int PRIMARY_PRESSED_COLOR = 0xffb83a1e;
    private static final int SECONDARY_PRESSED_COLOR = 0xffe2e4ea;
    /**
     * Alpha 0x80 is 128 of 255, about 50%, so the game stays visible behind a half-dark layer.
     */
    private static final int DIM_COLOR = 0x80000000;

    private final Activity activity;
    private final LoginManager loginManager;
    /**
     * Read only by createLoginView, where it drops the email, Google and Facebook buttons.
     */
    private final boolean guestOnly;
    /**
     * Null while no window is shown; addView tests it to decide whether to open the window, and
     * close sets it back to null.
     */
    private FrameLayout rootLayout;
    /**
     * Top of the stack is the last element; each entry is also a child of rootLayout, so the two
     * must always change together.
     */
    private final ArrayList<View> pages = new ArrayList<>();
    /**
     * Null until set, and while null the chooser's login button does nothing.
     */
    private XinydUser chooseAccount_user;
    /**
     * Replaced by every createChooseAccountView call; the delete dialog's confirm button uses
     * whichever adapter was built last.
     */
    private AccountAdapter accountAdapter;

    /**
     * No view is created here; the window appears with the first addView.
     */
    ViewManager(Activity activity, LoginManager loginManager, boolean guestOnly) {
        this.activity = activity;
        this.loginManager = loginManager;
        this.guestOnly = guestOnly;
    }

    /** The account the chooser's login button logs in with. */
    void setChooseAccount_user(XinydUser user) {
        this.chooseAccount_user = user;
    }

    Drawable getDrawableFromResource(String name) {
        return XinydPictureUtils.getDrawableFromResource(activity, name);
    }

    /** Design units to pixels. */
    int dp2px(int value) {
        // Every size in this class passes through here, so all layout scales with the screen the
        // same way.
        return XinydUtils.ui2pxMin(activity, value);
    }

    /** Opens a page over the current one; the first page opens the window. UI thread only. */
    void addView(ViewType type) {
        View page;
        // LOGIN and any unlisted type fall to the login page; a null type makes the switch throw a
        // NullPointerException.
        switch (type) {
            case EMAIL_LOGIN:
                page = createEmailLoginView();
                break;
            case REGISTER:
                page = createRegisterView();
                break;
            case RESET_PASSWORD:
                page = createResetPasswordView();
                break;
            case CHOOSE_ACCOUNT:
                page = createChooseAccountView();
                break;
            case CONFIRM_DELETE_ACCOUNT:
                page = createConfirmDeleteView();
                break;
            case LOGIN:
            default:
                page = createLoginView();
                break;
        }
        // The page is built before it is pushed, so builders that test pages.isEmpty() see the
        // stack without themselves; for the first page it is empty, and the page gets no back
        // arrow.
        if (rootLayout == null) {
            showWindow();
        }
        // The confirmation is a dialog over the chooser; any other page replaces the one below.
        if (type != ViewType.CONFIRM_DELETE_ACCOUNT && !pages.isEmpty()) {
            pages.get(pages.size() - 1).setVisibility(View.GONE);
        }
        pages.add(page);
        // FrameLayout draws later children over earlier ones, so the newest page lies on top.
        rootLayout.addView(page);
    }

    /** Closes the top page and shows the one below; closing the last page closes the window. */
    void back() {
        // Makes back a no-op after close has cleared the stack.
        if (pages.isEmpty()) {
            return;
        }
        // The view is removed from the list and from the layout in one step, which keeps them
        // matched.
        rootLayout.removeView(pages.remove(pages.size() - 1));
        if (pages.isEmpty()) {
            // The stack is already empty here; close only removes the window, possibly later if
            // called off the UI thread.
            close();
        } else {
            // Undoes the GONE set in addView; for the chooser under the delete dialog it was never
            // hidden, so this changes nothing.
            pages.get(pages.size() - 1).setVisibility(View.VISIBLE);
        }
    }

    /** Removes the window; may be called from any thread, and more than once. */
    void close() {
        // Activity.runOnUiThread runs the block at once on the UI thread, otherwise posts it
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Makes a second close, or one after the window is gone, do nothing.
                if (rootLayout != null) {
                    try {
                        activity.getWindowManager().removeView(rootLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rootLayout = null;
                    pages.clear();
                }
            }
        });
    }

    private void showWindow() {
        rootLayout = new FrameLayout(activity);
        rootLayout.setBackgroundColor(DIM_COLOR);
        // Touches outside the panel must not reach the game below.
        rootLayout.setClickable(true);
        // An application panel window sits over the activity's own window. FLAG_KEEP_SCREEN_ON
        // keeps the display awake while it is shown, and TRANSLUCENT lets DIM_COLOR's alpha show
        // the game through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        // With ADJUST_PAN the window is shifted rather than resized when the keyboard opens, so
        // the focused input stays in view.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        // Only these five gameID values get immersive mode and drawing into the display cutout;
        // every other game keeps the default window.
        if (Constant.gameID == 136 || Constant.gameID == 138 || Constant.gameID == 139 || Constant.gameID == 142 || Constant.gameID == 143) {
            XinydUIUtils.immersiveMode(rootLayout);
            XinydUIUtils.setShowInCutOut(params);
        }
        activity.getWindowManager().addView(rootLayout, params);
    }

    // ---- pages ----

    private View createLoginView() {
        // The back arrow appears only when a page lies below; for example, the login page opened
        // by the chooser's other-account button gets one, while the first login page has none.
        LinearLayout panel = createPanel(1000, getText("login_title"), !pages.isEmpty());
        panel.addView(createButton(getText("login_guest"), "guest_icon", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginManager.guestLogin();
            }
        }));
        if (!guestOnly) {
            panel.addView(createButton(getText("login_with_email"), "account_icon", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addView(ViewType.EMAIL_LOGIN);
                }
            }));
            panel.addView(createButton(getText("login_with_google"), "google_icon", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginManager.tpLogin("google");
                }
            }));
            panel.addView(createButton(getText("login_with_facebook"), "facebook_icon", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginManager.tpLogin("fb");
                }
            }));
        }
        return wrap(panel);
    }

    private View createEmailLoginView() {
        // The back arrow is always shown, on the assumption that this page is opened over another
        // page.
        LinearLayout panel = createPanel(1000, getText("login_with_email"), true);
        final EditText account = createInput(getText("login_account_hint"), false);
        final EditText password = createInput(getText("login_password_hint"), true);
        panel.addView(account);
        panel.addView(password);
        panel.addView(createButton(getText("login_button"), null, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed, but the password is passed as typed, so spaces in it are
                // kept.
                loginManager.emailLogin(account.getText().toString().trim(), password.getText().toString());
            }
        }));
        LinearLayout links = new LinearLayout(activity);
        links.setOrientation(LinearLayout.HORIZONTAL);
        // 860 is the width of the inputs and buttons, so the links line up with their edges.
        LinearLayout.LayoutParams linksParams = new LinearLayout.LayoutParams(dp2px(860), ViewGroup.LayoutParams.WRAP_CONTENT);
        linksParams.gravity = Gravity.CENTER_HORIZONTAL;
        linksParams.setMargins(0, dp2px(20), 0, 0);
        links.setLayoutParams(linksParams);
        TextView register = createLink(getText("login_register"), Gravity.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addView(ViewType.REGISTER);
            }
        });
        TextView forget = createLink(getText("login_forget_password"), Gravity.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addView(ViewType.RESET_PASSWORD);
            }
        });
        // Width 0 with weight 1 gives each link half of the 860-unit row, 430 each, with register
        // aligned left and forget aligned right.
        links.addView(register, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        links.addView(forget, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(links);
        return wrap(panel);
    }

    private View createRegisterView() {
        // Read once when the page is built; both modes call register and differ only in title and
        // button text.
        boolean upgrade = loginManager.isGuestLoggedIn();
        LinearLayout panel = createPanel(1000, getText(upgrade ? "login_upgrade_title" : "login_register_title"), true);
        final EditText account = createInput(getText("login_register_account_hint"), false);
        final EditText password = createInput(getText("login_register_password_hint"), true);
        panel.addView(account);
        panel.addView(password);
        panel.addView(createButton(getText(upgrade ? "login_upgrade_button" : "login_register_button"), null, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginManager.register(account.getText().toString().trim(), password.getText().toString());
            }
        }));
        return wrap(panel);
    }

    private View createResetPasswordView() {
        LinearLayout panel = createPanel(1000, getText("login_reset_title"), true);
        final EditText account = createInput(getText("login_reset_account_hint"), false);
        final EditText code = createInput(getText("login_reset_code_hint"), false);
        final EditText password = createInput(getText("login_new_password_hint"), true);
        panel.addView(account);
        panel.addView(code);
        panel.addView(password);
        panel.addView(createButton(getText("login_reset_button"), null, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account and code are trimmed, while the new password keeps any spaces.
                loginManager.resetPassword(account.getText().toString().trim(), code.getText().toString().trim(),
                        password.getText().toString());
            }
        }));
        return wrap(panel);
    }

    private View createChooseAccountView() {
        LinearLayout panel = createPanel(1000, getText("login_choose_account_title"), !pages.isEmpty());

        RelativeLayout content = new RelativeLayout(activity);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(dp2px(860), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.setLayoutParams(contentParams);

        final TextView selectedAccountView = new TextView(activity);
        // A generated id lets the arrow, button and list rules below refer to this view.
        selectedAccountView.setId(View.generateViewId());
        selectedAccountView.setTextColor(TEXT_COLOR);
        selectedAccountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
        // The 120-unit right padding keeps text off the arrow, which takes 38 margin plus 64
        // width, or 102 units, from the right edge.
        selectedAccountView.setPadding(dp2px(40), 0, dp2px(120), 0);
        selectedAccountView.setCompoundDrawablePadding(dp2px(30));
        selectedAccountView.setGravity(Gravity.CENTER_VERTICAL);
        selectedAccountView.setSingleLine(true);
        selectedAccountView.setBackground(createBox(Color.WHITE, LINE_COLOR));
        content.addView(selectedAccountView, new RelativeLayout.LayoutParams(dp2px(860), dp2px(160)));

        final ImageView expandListImage = new ImageView(activity);
        expandListImage.setImageDrawable(getDrawableFromResource("login_arrow_icon"));
        expandListImage.setContentDescription(getText("login_other_saved_accounts"));
        expandListImage.setPadding(dp2px(16), dp2px(16), dp2px(16), dp2px(16));
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(dp2px(64), dp2px(64));
        arrowParams.addRule(RelativeLayout.ALIGN_RIGHT, selectedAccountView.getId());
        arrowParams.addRule(RelativeLayout.ALIGN_TOP, selectedAccountView.getId());
        // The top margin centres the arrow: (160 − 64) / 2 = 48.
        arrowParams.setMargins(0, dp2px(48), dp2px(38), 0);
        content.addView(expandListImage, arrowParams);

        View loginButton = createButton(getText("login_button"), null, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseAccount_user != null) {
                    loginManager.savedAccountLogin(chooseAccount_user);
                }
            }
        });
        // Needs its own id because the other-account button is placed below it.
        loginButton.setId(View.generateViewId());
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
        loginParams.addRule(RelativeLayout.BELOW, selectedAccountView.getId());
        loginParams.setMargins(0, dp2px(50), 0, 0);
        content.addView(loginButton, loginParams);

        View otherButton = createButton(getText("login_other_account"), null, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes a login page over the hidden chooser; its back arrow returns here.
                addView(ViewType.LOGIN);
            }
        });
        RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
        otherParams.addRule(RelativeLayout.BELOW, loginButton.getId());
        otherParams.setMargins(0, dp2px(30), 0, 0);
        content.addView(otherButton, otherParams);

        // Added last so the open dropdown lies over the buttons; AccountAdapter sizes it.
        final ListView listView = new ListView(activity);
        listView.setBackground(createBox(Color.WHITE, LINE_COLOR));
        listView.setVisibility(View.GONE);
        // The list starts right under the selected-account box, so when shown it covers the login
        // button, which sits only 50 units lower.
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(160));
        listParams.addRule(RelativeLayout.BELOW, selectedAccountView.getId());
        content.addView(listView, listParams);

        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dropdown toggles only while the arrow is visible, so hiding the arrow also
                // disables both click targets.
                if (expandListImage.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(listView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        };
        expandListImage.setOnClickListener(toggle);
        selectedAccountView.setOnClickListener(toggle);

        // The adapter receives the list, the selected-account box and the arrow, and the toggle
        // reads those same views.
        accountAdapter = new AccountAdapter(activity, loginManager, this, listView, selectedAccountView, expandListImage);
        listView.setAdapter(accountAdapter);

        panel.addView(content);
        return wrap(panel);
    }

    private View createConfirmDeleteView() {
        // Its own dim layer goes over the root's, so the chooser behind is darkened twice, about 1
        // − 0.5 × 0.5 = 75%. setClickable keeps taps from reaching the chooser.
        FrameLayout dim = new FrameLayout(activity);
        dim.setBackgroundColor(DIM_COLOR);
        dim.setClickable(true);

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(createBox(PANEL_COLOR, LINE_COLOR));
        panel.setPadding(dp2px(50), dp2px(60), dp2px(50), dp2px(50));
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(dp2px(800), ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.CENTER;
        dim.addView(panel, panelParams);

        TextView message = new TextView(activity);
        message.setText(getText("login_delete_account_message"));
        message.setTextColor(TEXT_COLOR);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
        message.setGravity(Gravity.CENTER);
        panel.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.setMargins(0, dp2px(60), 0, 0);
        panel.addView(buttons, buttonsParams);

        TextView cancel = createButton(getText("login_delete_account_cancel"), null, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        TextView confirm = createButton(getText("login_delete_account_confirm"), null, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on the last-built adapter before back() pops this dialog and leaves the
                // chooser showing.
                accountAdapter.deleteUser();
                back();
            }
        });
        // Two weight-1 buttons of width 0 split the row equally, and the 20 + 20 margins leave a
        // 40-unit gap between them.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, dp2px(110), 1);
        cancelParams.setMargins(0, 0, dp2px(20), 0);
        buttons.addView(cancel, cancelParams);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(0, dp2px(110), 1);
        confirmParams.setMargins(dp2px(20), 0, 0, 0);
        buttons.addView(confirm, confirmParams);
        return dim;
    }

    // ---- parts ----

    /** Centres a panel in the window. */
    private View wrap(LinearLayout panel) {
        FrameLayout frame = new FrameLayout(activity);
        // Relies on the LayoutParams that createPanel sets; a panel without them would make
        // getLayoutParams() return null here.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(panel.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        frame.addView(panel, params);
        return frame;
    }

    /** A rounded panel with a title bar: back (when there is a page to go back to), title, close. */
    private LinearLayout createPanel(int width, String title, boolean withBack) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setLayoutParams(new LinearLayout.LayoutParams(dp2px(width), ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.setBackground(createBox(PANEL_COLOR, LINE_COLOR));
        // Only bottom padding: the title bar runs to the panel's top and side edges.
        panel.setPadding(0, 0, 0, dp2px(60));

        RelativeLayout titleBar = new RelativeLayout(activity);
        if (withBack) {
            ImageView back = createIcon("login_back_icon", getText("login_back"));
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(dp2px(100), dp2px(100));
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);
            backParams.setMargins(dp2px(20), 0, 0, 0);
            titleBar.addView(back, backParams);
        }
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(TEXT_COLOR);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
        titleView.setGravity(Gravity.CENTER);
        // A 140-unit title centred in the 160-unit bar stays clear of the 100-unit icons on both
        // sides.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(140));
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, titleParams);
        ImageView close = createIcon("login_close_icon", getText("login_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon leaves closing to LoginManager.cancel rather than calling close
                // here.
                loginManager.cancel();
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dp2px(100), dp2px(100));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.setMargins(0, 0, dp2px(20), 0);
        titleBar.addView(close, closeParams);
        panel.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(160)));
        return panel;
    }

    private ImageView createIcon(String drawableName, String description) {
        ImageView icon = new ImageView(activity);
        icon.setImageDrawable(getDrawableFromResource(drawableName));
        icon.setContentDescription(description);
        icon.setPadding(dp2px(25), dp2px(25), dp2px(25), dp2px(25));
        return icon;
    }

    /** A full-width button: primary is white on the SDK's orange, the others dark on white. */
    private TextView createButton(String text, String iconName, boolean primary, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
        button.setTextColor(primary ? Color.WHITE : TEXT_COLOR);
        button.setGravity(Gravity.CENTER);
        button.setSingleLine(true);
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable picks the first state that matches, so the pressed entry must come
        // before the empty catch-all.
        background.addState(new int[]{android.R.attr.state_pressed},
                createBox(primary ? PRIMARY_PRESSED_COLOR : SECONDARY_PRESSED_COLOR, primary ? PRIMARY_PRESSED_COLOR : LINE_COLOR));
        background.addState(new int[]{}, createBox(primary ? PRIMARY_COLOR : Color.WHITE, primary ? PRIMARY_COLOR : LINE_COLOR));
        button.setBackground(background);
        // The icon and its wider 60-unit padding apply only when a name is given and the drawable
        // exists; otherwise the text is centred with the default padding.
        if (iconName != null) {
            Drawable icon = getDrawableFromResource(iconName);
            if (icon != null) {
                // setCompoundDrawables draws nothing without bounds, so the icon is fixed at
                // 64×64.
                icon.setBounds(0, 0, dp2px(64), dp2px(64));
                button.setCompoundDrawables(icon, null, null, null);
                button.setCompoundDrawablePadding(dp2px(30));
                button.setPadding(dp2px(60), 0, dp2px(60), 0);
            }
        }
        button.setOnClickListener(listener);
        // Callers that add the button to a RelativeLayout or a row pass their own params, which
        // replace these.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(860), dp2px(120));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, dp2px(30), 0, 0);
        button.setLayoutParams(params);
        return button;
    }

    private EditText createInput(String hint, boolean password) {
        EditText input = new EditText(activity);
        input.setHint(hint);
        input.setTextColor(TEXT_COLOR);
        input.setHintTextColor(HINT_COLOR);
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
        input.setSingleLine(true);
        // The password variation masks the typed characters; other fields only turn off
        // suggestions.
        input.setInputType(password ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setPadding(dp2px(40), 0, dp2px(40), 0);
        StateListDrawable background = new StateListDrawable();
        // A focused field gets an orange border; other fields get the grey line.
        background.addState(new int[]{android.R.attr.state_focused}, createBox(Color.WHITE, PRIMARY_COLOR));
        background.addState(new int[]{}, createBox(Color.WHITE, LINE_COLOR));
        input.setBackground(background);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(860), dp2px(120));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, dp2px(30), 0, 0);
        input.setLayoutParams(params);
        return input;
    }

    private TextView createLink(String text, int gravity, View.OnClickListener listener) {
        TextView link = new TextView(activity);
        link.setText(text);
        link.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(36));
        link.setTextColor(PRIMARY_COLOR);
        // The caller's horizontal gravity is combined with vertical centring.
        link.setGravity(gravity | Gravity.CENTER_VERTICAL);
        link.setPadding(0, dp2px(20), 0, dp2px(20));
        link.setOnClickListener(listener);
        return link;
    }

    private GradientDrawable createBox(int color, int strokeColor) {
        GradientDrawable box = new GradientDrawable();
        box.setColor(color);
        box.setCornerRadius(dp2px(16));
        // At least 1 pixel, so the border still shows on small screens where dp2px(3) would round
        // to 0.
        box.setStroke(Math.max(1, dp2px(3)), strokeColor);
        return box;
    }

    /** A login_* string of the game's resources by name; empty when the game has none. */
    private String getText(String name) {
        // getIdentifier returns 0 for a missing name. It looks in Constant.resPackageName, which
        // is not necessarily the activity's own package.
        int id = activity.getResources().getIdentifier(name, "string", Constant.resPackageName);
        return id == 0 ? "" : activity.getString(id);
    }
}
