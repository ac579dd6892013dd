package cn.evsafen.app.common.event;

/**
 * EventBus event; the type says what to refresh (see the matching *Type constants).
 */
public class RefreshHomeViewEvent {

    private int type;

    public RefreshHomeViewEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
