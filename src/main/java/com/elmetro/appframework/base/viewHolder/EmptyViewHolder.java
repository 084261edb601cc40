/*
 * Placeholder holder that always inflates the fixed empty layout, unattached whatever
 * isAttachToRoot says, and ignores bound data.
 */
package com.elmetro.appframework.base.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sansi.appframework.R;

public class EmptyViewHolder extends BaseViewHolder<Object> {
    public EmptyViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater, viewGroup);
    }

    public EmptyViewHolder(LayoutInflater inflater, ViewGroup viewGroup, boolean isAttachToRoot) {
        super(inflater, viewGroup, isAttachToRoot);
    }

    @Override
    protected View customItemView(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean isAttachToRoot) {
        // Because this returns non-null, any layout annotations are never consulted.
        return layoutInflater.inflate(R.layout.layout_empty_view_holder, viewGroup, false);
    }

    @Override
    public void showData(Object data) {}
}
