package com.fenredor.ui.mvp;

// [interface]
//  设计模式(Design pattern): MVP
//  用途: 定义刷新接口。
// [/interface]
public interface Refreshable {

    void refresh();

}
