/*
 * Base MVP presenter that holds its view through a WeakReference, so the presenter does not keep
 * the view alive; the lifecycle callbacks are empty hooks for subclasses to override.
 */
package com.fenredor.ui.mvp;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

// [class]
//  设计模式(Design pattern): MVP
//  用途: 实现Presenter层的基类。
// [/class]
public class BasePresenter<V extends MvpView> implements Presenter<V> {
    private WeakReference<V> viewRef;
    private V view;

    private void bindViewRef(V view, Bundle bundle) {
        viewRef = new WeakReference<V>(view);
    }

    @Override
    public void attachView(V view, Bundle bundle) {
    	bindViewRef(view, bundle);
    }

    protected V getView() {
        // viewRef is null before attachView and after destroyView, so callers should check
        // isViewAttached first; once the view has been collected this returns null.
        return viewRef.get();
    }

    protected boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    private void clearViewRef(boolean keepReference) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef =null;
        }
    }
    
    @Override
    public void destroyView(boolean keepReference) {
    	clearViewRef(keepReference);
    }

    @Override
    public void onCreate(Bundle savedInstancState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDetach() {

    }
}
