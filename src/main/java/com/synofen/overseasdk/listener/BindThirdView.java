/*
 * View interface that receives a list of bind entries and can be told to show itself.
 */
package com.synofen.overseasdk.listener;

import com.synofen.overseasdk.model.BindModel;

import java.util.ArrayList;

public interface BindThirdView extends BaseView{

    void thirdBindInfo(ArrayList<BindModel> datas);

    void showView();
}
