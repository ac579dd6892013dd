/*
 * Works out the toolbar state of the local user's speech, video, share and main-speaker controls,
 * and maps each state to a toast string, a drawable and a text colour. The speech and main-speaker
 * getters keep the last state they saw in static fields. That lets them report a one-time
 * DONE_TO_NONE or WAIT_TO_NONE transition when the user drops back to none, so each call both
 * reads and updates shared state. The video and share getters have no memory and depend only on
 * the user and on global managers.
 */
package com.drabefen.fastmeetingcloud.view;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.ShareBeanManager;

public class ViewState {

    /**
     * Process-wide memory of the last reported speech and main-speaker states. It starts as null,
     * so a user who is none on the very first call gets plain NONE and no transition toast.
     */
    private static SpeechState lastSpeechState = null;
    private static MainSpeakerState lastMainSpeakerState = null;


    /**
     * Throwing, rather than just hiding the constructor, also blocks creation through reflection.
     */
    private ViewState() {
        throw new RuntimeException("This class could not create instance");
    }

    /**
     * this is the local speechState , not all sdk
     */
    public static SpeechState getLocalSpeechState(BaseUser localUser) {
        // Trace: a user applying to speak gives WAIT and records WAIT. The next call, with the
        // user back to none, gives WAIT_TO_NONE and records NONE. A third call gives plain NONE.
        // Because the transition is consumed on the first call, two reads for the same change
        // would show the toast only once.
        SpeechState speechState;
        if (localUser.isSpeechNone() && lastSpeechState == SpeechState.DONE) {
            speechState = SpeechState.DONE_TO_NONE;
            lastSpeechState = SpeechState.NONE;
        } else if (localUser.isSpeechNone() && lastSpeechState == SpeechState.WAIT) {
            speechState = SpeechState.WAIT_TO_NONE;
            lastSpeechState = SpeechState.NONE;
        } else if (localUser.isSpeechWait()) {
            lastSpeechState = SpeechState.WAIT;
            speechState = SpeechState.WAIT;
        } else if (localUser.isSpeechNone()) {
            // Plain NONE leaves lastSpeechState as it is, which here can only be NONE or null,
            // since WAIT and DONE were handled above.
            speechState = SpeechState.NONE;
        } else {
            // Any state that is neither none nor wait counts as having the right to speak.
            lastSpeechState = SpeechState.DONE;
            speechState = SpeechState.DONE;
        }
        return speechState;
    }

    /**
     * Video only counts as on when the user has video and the receive-video setting is on. This
     * method never returns DISABLE.
     */
    public static VideoState getLocalVideoState(BaseUser localUser) {
        if (!localUser.isVideoNone() && ReceiveDataRules.isReceiveVideoEnable()) {
            return VideoState.DONE;
        } else {
            return VideoState.NONE;
        }
    }

    public static ShareState getLocalShareState(BaseUser localUser) {
        // Share is DONE only for a main speaker while at least one share is open in
        // ShareBeanManager.
        if (localUser.isMainSpeakerDone() && !ShareBeanManager.isEmpty()) {
            return ShareState.DONE;
        } else {
            return ShareState.NONE;
        }
    }

    public static ViewState.MainSpeakerState getLocalMainSpeakerState(BaseUser localUser) {
        MainSpeakerState mainSpeakerState;

        // Follows the same branch order and the same one-time transition rule as
        // getLocalSpeechState, but with its own stored state, so speech and main-speaker
        // transitions do not affect each other.
        if (localUser.isMainSpeakerNone() && lastMainSpeakerState == MainSpeakerState.DONE) {
            lastMainSpeakerState = MainSpeakerState.NONE;
            mainSpeakerState = MainSpeakerState.DONE_TO_NONE;
        } else if (localUser.isMainSpeakerNone() && lastMainSpeakerState == MainSpeakerState.WAIT) {
            lastMainSpeakerState = MainSpeakerState.NONE;
            mainSpeakerState = MainSpeakerState.WAIT_TO_NONE;
        } else if (localUser.isMainSpeakerWait()) {
            lastMainSpeakerState = MainSpeakerState.WAIT;
            mainSpeakerState = MainSpeakerState.WAIT;
        } else if (localUser.isMainSpeakerNone()) {
            mainSpeakerState = MainSpeakerState.NONE;
        } else {
            lastMainSpeakerState = MainSpeakerState.DONE;
            mainSpeakerState = MainSpeakerState.DONE;
        }
        return mainSpeakerState;
    }

    /**
     * RULES:
     * DONE_TO_NONE is used for user that has right，in this case，when user give up right，show toast
     * WAIT_TO_NONE is used for user that apply right，in this case，when user give up application，show toast
     */
    public enum SpeechState implements BasicState {
        /**
         * NONE and DONE_TO_NONE use the same toast text and icon. Only the caller's choice of
         * whether to show a toast on DONE_TO_NONE tells them apart.
         */
        NONE {
            @Override
            public int getToastStrResId() {
                return R.string.speaking_given_up;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speech_state;
            }
        },
        DONE_TO_NONE {
            @Override
            public int getToastStrResId() {
                return R.string.speaking_given_up;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speech_state;
            }
        },
        WAIT {
            @Override
            public int getToastStrResId() {
                return R.string.speaking_applying;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.toolbar_microphone_applying;
            }
        },
        WAIT_TO_NONE {
            @Override
            public int getToastStrResId() {
                return R.string.speaking_applying_to_given_up;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speech_state;
            }
        },
        /**
         * DONE is the only speech state that overrides the default text colour and uses the
         * applied blue.
         */
        DONE {
            @Override
            public int getToastStrResId() {
                return R.string.speaking;
            }

            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_speeched_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.toolbar_item_applied_blue;
            }
        };


        /**
         * Every constant has to provide its own toast string resource id.
         */
        public abstract int getToastStrResId();


        /**
         * Default toolbar text colour for every speech state that does not override it.
         */
        @Override
        public int getStateTextColorId() {
            return R.color.toolbar_item_normal;
        }
    }

    public enum VideoState implements BasicState {
        /**
         * DISABLE looks the same as NONE in icon and colour.
         */
        DISABLE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_state;
            }
        },
        NONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_state;
            }
        },
        DONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_camera_applied_state;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.toolbar_item_applied_blue;
            }
        };

        @Override
        public int getStateTextColorId() {
            return R.color.toolbar_item_normal;
        }
    }

    public enum ShareState implements BasicState {
        NONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.bottom_share_state;
            }

            @Override
            public boolean isSharingState() {
                return false;
            }
        },
        /**
         * Only DONE reports sharing, and it swaps both the icon and the text colour.
         */
        DONE {
            @Override
            public int getStateDrawableResId() {
                return R.drawable.toolbar_share2_background;
            }

            @Override
            public boolean isSharingState() {
                return true;
            }

            @Override
            public int getStateTextColorId() {
                return R.color.toolbar_item_applied_blue;
            }
        };

        @Override
        public int getStateTextColorId() {
            return R.color.toolbar_item_normal;
        }

        /**
         * Lets callers branch on sharing without comparing constants directly.
         */
        public abstract boolean isSharingState();
    }

    /**
     * RULES:
     * DONE_TO_NONE is used for user that has right，in this case，when user give up right，show toast
     */
    public enum MainSpeakerState {


        /**
         * This enum only supplies toast strings and does not implement BasicState, so it has no
         * drawable or colour.
         */
        NONE {
            public int getToastResId() {
                return R.string.giveUpMainSpeaker;
            }
        },
        DONE_TO_NONE {
            public int getToastResId() {
                return R.string.giveUpMainSpeaker;
            }
        },
        WAIT {
            public int getToastResId() {
                return R.string.applyingSpeaker;
            }
        },
        WAIT_TO_NONE {
            public int getToastResId() {
                return R.string.giveUpApplingSpeaker;
            }
        },
        DONE {
            public int getToastResId() {
                return R.string.haveMainSpeakerRight;
            }
        };


        public abstract int getToastResId();


    }

    /**
     * Shared by the speech, video and share states so one toolbar item can be drawn from any of
     * them: an icon and a text colour resource.
     */
    interface BasicState {
        int getStateDrawableResId();

        int getStateTextColorId();
    }
}
