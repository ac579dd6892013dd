/*
 * Stand-in for the adapterdelegate library (com.caijia.adapterdelegate), which is not served.
 * Holds the delegates of one adapter; a delegate's index is its view type.
 */
package com.caijia.adapterdelegate;

import java.util.ArrayList;
import java.util.List;

public class ItemViewDelegateManager {

    private final List<ItemViewDelegate> delegates = new ArrayList<>();

    public ItemViewDelegateManager addDelegate(ItemViewDelegate<?, ?> delegate) {
        delegates.add(delegate);
        return this;
    }

    int getItemViewType(Object item) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No ItemViewDelegate for item " + item);
    }

    ItemViewDelegate getDelegate(int viewType) {
        return delegates.get(viewType);
    }
}
