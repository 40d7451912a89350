/*
 * Shows the screen for choosing how to recover a password. The phone and email buttons hand
 * control to the host dialog activity under the "Phone" and "Email" keys, and the back button pops
 * this fragment. Views are looked up in onCreateView and get their listeners later in
 * onActivityCreated, which runs after it, so the fields are set by then.
 */
package com.welrevio.client.sdk.fragment;

import android.annotation.SuppressLint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.SdkUtils;

@SuppressLint("NewApi")
public class FindPwdStyleNewFragment extends BaseFragment {
  private static String TAG = "FindPwdStyleNewFragment";
  private Button phoneButton;
  private Button emailButton;
  private ImageButton backButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With a null root the view is not attached to container here; the framework adds the view
    // that onCreateView returns.
    View view = View.inflate(hostActivity, ResourceUtils.getLayoutId(hostActivity,
        "eg_new_findpwd_style_fragment_layout"), null);
    phoneButton = (Button) findView(view, "eg_new_find_pwd_style_phone_btn");
    emailButton = (Button) findView(view, "eg_new_find_pwd_style_email_btn");
    backButton = (ImageButton) findView(view, "eg_new_find_pwd_style_back_btn");
    return view;
  }

  private void initListeners() {
    SdkUtils.logDebug(TAG, "initListeners...");

    phoneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          NewMainDialogActivity.getInstance().navigateTo("Phone");
      }
    });

    emailButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          NewMainDialogActivity.getInstance().navigateTo("Email");
      }
    });

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // Goes back through the host activity's popFragment rather than finishing the activity.
          NewMainDialogActivity.getInstance().popFragment();
      }
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initListeners();
    setupBackButton(backButton);
  }

}
