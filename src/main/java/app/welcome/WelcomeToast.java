/*
 * Shows a short-lived welcome banner in an overlay window after login, built from the login
 * result's name and its new-or-returning flag. show records the activity and result, then
 * showDelayed waits 500 ms on the main looper before calling showWelcome. showWelcome replaces any
 * current banner, inflates and attaches the layout through addToWindow, fills in the text and
 * plays the entry animation. After 3000 ms the exit animation starts, and 500 ms after that the
 * view is removed. The single static instance holds the current banner, and dismiss and both
 * timers check it before tearing down.
 */
package app.welcome;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fenredor.common.ui.ResourceUtils;

import android.annotation.SuppressLint;
import sdk.facade.SdkFacade;

@SuppressLint(value = "NewApi")
public class WelcomeToast {
    /**
     * Every teardown path calls hideViews and then sets this to null, so later timers and dismiss
     * calls find nothing to remove.
     */
    private static WelcomeToast instance = null;

    public static SdkFacade.LoginResult loginInfo;
    /**
     * One params object is shared by every addToWindow call, and each call overwrites its type,
     * format, flags, gravity, position and size before adding the view.
     */
    private static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private WindowManager windowManager;
    public View view;
    private Animation inAnimation;
    private Animation outAnimation;
    public static Activity activity;

    /**
     * Does nothing when no banner is attached.
     */
    public static void dismiss() {
        if (instance != null) {
            instance.hideViews();
            instance = null;
        }
    }

    /**
     * Pending animations are cancelled before the view is detached; removeView throws if the view
     * is no longer attached, so callers drop the instance right after this call.
     */
    private void hideViews() {
        if (inAnimation != null) {
            inAnimation.cancel();
        }
        if (outAnimation != null) {
            outAnimation.cancel();
        }
        windowManager.removeView(this.view);
    }

    public static void show(final Activity activity, SdkFacade.LoginResult loginInfo) {
        WelcomeToast.activity = activity;
        WelcomeToast.loginInfo = loginInfo;
        showDelayed(activity, loginInfo, WindowManager.LayoutParams.TYPE_TOAST);
    }

    public static void showDelayed(final Activity context, final SdkFacade.LoginResult loginRes, final int mode) {
        // Posting to the main looper means showWelcome runs on the UI thread whichever thread
        // called show.
        Handler handler = new Handler(context.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWelcome(context, loginRes, mode);
            }
        }, 500);
    }

    public static void showWelcome(final Context context, SdkFacade.LoginResult loginRes, int mode) {
        // A second login banner replaces the first immediately instead of stacking.
        if (instance != null) {
            instance.hideViews();
            instance = null;
        }
        instance = new WelcomeToast();
        instance.addToWindow(context, mode);
        // Uses the display name, then the guest name, then a localized guest string. For example,
        // with a null displayName, guestName "Guest42" and isNewUser false, the text becomes
        // "Guest42," followed by the welcome-back string.
        String text = loginRes.displayName != null ? loginRes.displayName : loginRes.guestName;
        if (text == null) {
            text = context.getString(context.getResources().getIdentifier("eg_string_user_guest", "string", context.getPackageName()));
        }

        int stringId = loginRes.isNewUser ? context.getResources().getIdentifier("eg_string_welcome_new", "string", context.getPackageName()) : context.getResources().getIdentifier("eg_string_welcome_back", "string", context.getPackageName());
        text = text + "," + context.getResources().getString(stringId);
        TextView textView = (TextView) instance.view.findViewById(context.getResources().getIdentifier("eg_user_welcome_text", "id", context.getPackageName()));
        textView.setText(text);

        View welcomeView = instance.view.findViewById(context.getResources().getIdentifier("eg_user_welcome", "id", context.getPackageName()));
        Animation inAnim = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("eg_user_welcome_in", "anim", context.getPackageName()));
        welcomeView.startAnimation(inAnim);
        instance.inAnimation = inAnim;

        final Handler handler = new Handler(context.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // dismiss does not cancel this timer, so it checks instance; if showWelcome ran
                // again in the meantime, this starts the exit on the newer banner.
                if (instance == null) {
                    return;
                }

                View view = instance.view.findViewById(context.getResources().getIdentifier("eg_user_welcome", "id", context.getPackageName()));
                Animation animation = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("eg_user_welcome_out", "anim", context.getPackageName()));
                view.startAnimation(animation);
                instance.outAnimation = animation;

                // Detaches the view 500 ms after the exit animation starts.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {
                            instance.hideViews();
                            instance = null;
                        }
                    }
                }, 500);
            }
        }, 3000);

    }

    public View findView(int id) {
        return view.findViewById(id);
    }

    /**
     * Sets view and windowManager, which stay null until this runs. The two flags keep the overlay
     * from taking key focus and let touches outside it reach the windows behind.
     */
    public void addToWindow(Context context, int mode) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams localLayoutParams = WelcomeToast.layoutParams;
        localLayoutParams.type = mode;
        localLayoutParams.format = PixelFormat.RGBA_8888;
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Inflating with a null root leaves the size to the window params set below, which wrap
        // the content at top center.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtils.getLayoutId(context, "eg_user_welcome"), null);
        WindowManager.LayoutParams params = WelcomeToast.layoutParams;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = 0;
        params.y = 0;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowManager.addView(this.view, params);
    }
}
