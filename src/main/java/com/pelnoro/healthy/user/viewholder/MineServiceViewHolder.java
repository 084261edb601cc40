/*
 * Shows the fixed service entries of the user center: four views marked @ListenClickEvent and no
 * data binding. showViewData ignores the UserCenterData it receives, so the entries look the same
 * for every user.
 */
package com.pelnoro.healthy.user.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ListenClickEvent;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.user.data.UserCenterData;

@LayoutInject(R.layout.item_mine_service)
public class MineServiceViewHolder extends MixViewHolder<UserCenterData> {
    /**
     * Only the click marking is set here; the holder sets no listeners of its own.
     */
    @ListenClickEvent
    @ViewInject(R.id.v_online_chat)
    View vOnlineChat;
    @ListenClickEvent
    @ViewInject(R.id.v_doctor)
    View vDoctor;
    @ListenClickEvent
    @ViewInject(R.id.v_ambassador)
    View vAmbassador;
    @ListenClickEvent
    @ViewInject(R.id.v_change_new)
    View vChangeNew;

    public MineServiceViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    /**
     * The data is ignored and nothing is bound; the layout alone defines what is shown.
     */
    @Override
    public void showViewData(UserCenterData data) {

    }
}
