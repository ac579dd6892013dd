package cn.evsafen.app.common.event;

/**
 * EventBus event telling a list what changed (RefreshRecyclerViewType) and at which row.
 */
public class RefreshRecyclerViewEvent {

    private int type;
    private int adapterPosition = -1;

    public RefreshRecyclerViewEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
