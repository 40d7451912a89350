/*
 * Contract between a view and its presenter: attachView and destroyView bind and release the view,
 * and the remaining methods mirror Activity lifecycle and result callbacks.
 */
package com.fenredor.ui.mvp;

import android.content.Intent;
import android.os.Bundle;

// [interface]
//  设计模式(Design pattern): MVP
//  用途: 定义Presenter的基本接口。
// [/interface]
public interface Presenter <V extends MvpView>{

    void onCreate(Bundle savedInstancState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void attachView(V v, Bundle bundle);
    
    void destroyView(boolean keepReference);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDetach();
}
