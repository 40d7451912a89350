package com.fenredor.ui.mvp;

// [interface]
//  设计模式(Design pattern): MVP
//  用途: 定义View的基本接口。
// [/interface]
public interface MvpView {

    void showLoading();

    void hideLoading();

    void showMessage(int resid);
    
    void showMessage(String message);
}
