/*
 * Shows a zoomable annotation whiteboard with a palette of eight colour buttons, a pencil toggle,
 * an eraser toggle and a complete button. onCreateView finds the views, adds the whiteboard view,
 * then wires the listeners. The colour and tool listeners update the shared fields colorId and
 * tool, push the colour and draw mode to the whiteboard, and call setPaletteForState to restyle
 * the palette. setPaletteForState rebuilds the palette layout and icons for the current
 * orientation; it also runs on rotation and each time the fragment becomes visible, when the tools
 * are reset to a black pencil. The whiteboard data comes from the presenter, and finishing is
 * signalled by an EventBus event.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMarkWhiteBoardContract;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.view.MarkFragmentGuidePopupWindow;
import com.drabefen.manager.share.MarkZoomWbView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件标注界面的Fragment，负责标注白板和调色板的显示
 * */
public class MarkWhiteBoardFragment extends BaseFragment implements IMarkWhiteBoardContract.IMarkWhiteBoardView, View.OnClickListener {

    LinearLayout whiteBoardLinearLayout;
    LinearLayout colorLinearLayout;
    LinearLayout operationLinearLayout;
    LinearLayout firstColorRowLinearLayout;
    LinearLayout secondColorRowLinearLayout;
    RadioButton blackRadioButton;
    RadioButton grayRadioButton;
    RadioButton blueRadioButton;
    RadioButton blue2RadioButton;
    RadioButton greenRadioButton;
    RadioButton yellowRadioButton;
    RadioButton orangeRadioButton;
    RadioButton redRadioButton;
    CheckBox pencilCheckBox;
    CheckBox eraserCheckBox;
    Button completeButton;

    /**
     * Created in initValues and added under whiteBoardLinearLayout; it receives the colour, draw
     * mode, isMark flag and whiteboard data set by this fragment.
     */
    private MarkZoomWbView whiteBoardView;
    // 当前选中的画笔颜色
    int colorId;
    // 当前使用的是画笔还是橡皮
    int tool;
    /**
     * Set through setPresenter; onHiddenChanged reads the whiteboard from it without a null check,
     * so it must be set before the fragment is shown or hidden.
     */
    IMarkWhiteBoardContract.IMarkWhiteBoardPresenter markWhiteBoardPresenter;

    /**
     * Filled in initListeners in palette order black, gray, blue, blue2, green, yellow, orange,
     * red; the portrait layout splits this order into two rows by index, so reordering the list
     * moves buttons between rows.
     */
    private ArrayList<RadioButton> rbColors;
    /**
     * Stays null until the guide is first shown in onHiddenChanged, which is why
     * onConfigurationChanged checks it before use.
     */
    MarkFragmentGuidePopupWindow markFragmentGuidPopupWindow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three init steps must run in this order: initValues adds the whiteboard to a layout
        // that initViews found, and initListeners attaches a touch listener to that whiteboard
        // view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected void initViews(View view) {
        blackRadioButton = (RadioButton) view.findViewById(R.id.rb_black);
        grayRadioButton = (RadioButton) view.findViewById(R.id.rb_gray);
        blueRadioButton = (RadioButton) view.findViewById(R.id.rb_blue);
        blue2RadioButton = (RadioButton) view.findViewById(R.id.rb_blue2);
        greenRadioButton = (RadioButton) view.findViewById(R.id.rb_green);
        yellowRadioButton = (RadioButton) view.findViewById(R.id.rb_yellow);
        orangeRadioButton = (RadioButton) view.findViewById(R.id.rb_orange);
        redRadioButton = (RadioButton) view.findViewById(R.id.rb_red);
        pencilCheckBox = (CheckBox) view.findViewById(R.id.cb_pencil);
        eraserCheckBox = (CheckBox) view.findViewById(R.id.cb_eraser);
        completeButton = (Button) view.findViewById(R.id.btn_complete);
        whiteBoardLinearLayout = (LinearLayout) view.findViewById(R.id.ll_white_board);

        colorLinearLayout = (LinearLayout) view.findViewById(R.id.color_linear_layout);
        operationLinearLayout = (LinearLayout) view.findViewById(R.id.operation_linear_layout);

        firstColorRowLinearLayout = (LinearLayout) view.findViewById(R.id.color_row_first_linear_layout);
        secondColorRowLinearLayout = (LinearLayout) view.findViewById(R.id.color_row_second_linear_layout);
    }

    @Override
    protected void initValues() {
        // 初始化白板显示
        whiteBoardView = new MarkZoomWbView(getActivity(), 3);
        // The view must be attached before getLayoutParams is read; addView gives it
        // LinearLayout.LayoutParams from its parent, which makes the cast below valid.
        whiteBoardLinearLayout.addView(whiteBoardView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) whiteBoardView
                .getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        whiteBoardView.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListeners() {
        // The colour buttons are wired individually rather than through a group, so their mutual
        // exclusion is done by resetUnCheckedRadioButton when the palette is restyled.
        blackRadioButton.setOnCheckedChangeListener(colorCheckListener);
        grayRadioButton.setOnCheckedChangeListener(colorCheckListener);
        blueRadioButton.setOnCheckedChangeListener(colorCheckListener);
        blue2RadioButton.setOnCheckedChangeListener(colorCheckListener);
        greenRadioButton.setOnCheckedChangeListener(colorCheckListener);
        yellowRadioButton.setOnCheckedChangeListener(colorCheckListener);
        orangeRadioButton.setOnCheckedChangeListener(colorCheckListener);
        redRadioButton.setOnCheckedChangeListener(colorCheckListener);
        completeButton.setOnClickListener(this);

        pencilCheckBox.setOnCheckedChangeListener(toolsCheckedListener);
        eraserCheckBox.setOnCheckedChangeListener(toolsCheckedListener);

        // The list is built after the listeners are attached; this is still in time because
        // setColorRadioButtonStatus and the palette methods run only after a checked state
        // changes.
        rbColors = new ArrayList<>();
        rbColors.add(blackRadioButton);
        rbColors.add(grayRadioButton);
        rbColors.add(blueRadioButton);
        rbColors.add(blue2RadioButton);
        rbColors.add(greenRadioButton);
        rbColors.add(yellowRadioButton);
        rbColors.add(orangeRadioButton);
        rbColors.add(redRadioButton);
        // 为视图设置Touch事件
        whiteBoardView.setOnTouchListener(whiteBoardView);

    }

    /**
     * Reacts only to a button becoming checked; the uncheck callbacks fired by
     * resetUnCheckedRadioButton are ignored. The chosen resource id is stored in colorId, resolved
     * to a colour for the whiteboard, and the palette is restyled so the pencil icon takes the new
     * colour and the other colour buttons are unchecked.
     */
    private CompoundButton.OnCheckedChangeListener colorCheckListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if ( isChecked) {
                int id = buttonView.getId();
                if (id == R.id.rb_black) {
                    colorId = R.color.whiteBoardBlack;

                } else if (id == R.id.rb_gray) {
                    colorId = R.color.whiteBoardGray;
                } else if (id == R.id.rb_blue) {
                    colorId = R.color.whiteBoardBlue;
                } else if (id == R.id.rb_blue2) {
                    colorId = R.color.whiteBoardBlue2;
                } else if (id == R.id.rb_green) {
                    colorId = R.color.whiteBoardGreen;
                } else if (id == R.id.rb_yellow) {
                    colorId = R.color.whiteBoardYellow;
                } else if (id == R.id.rb_orange) {
                    colorId = R.color.whiteBoardOrange;
                } else if (id == R.id.rb_red) {
                    colorId = R.color.whiteBoardRed;
                }
                // If the id matches none of the branches, colorId keeps its previous value, so the
                // last colour is applied again.
                whiteBoardView.setColor(getResources().getColor(colorId));

                setPaletteForState();
            }
        }
    };

    /**
     * Keeps the pencil and eraser mutually exclusive. Calling setChecked(false) on the other box
     * fires this same listener again before the outer call finishes. For example, checking pencil
     * while eraser is on first runs a nested call for the eraser with tool still 4 and the plain
     * pencil icon; the outer call then sets tool to 7 and restyles again with the coloured pencil
     * icon.
     */
    private CompoundButton.OnCheckedChangeListener toolsCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            if (id == R.id.cb_pencil) {
                if (isChecked) {
                    if (eraserCheckBox.isChecked()) {
                        eraserCheckBox.setChecked(false);
                    }
                    tool = 7;
                    // Colour buttons are enabled only while the pencil is checked; checking the
                    // eraser unchecks the pencil, whose nested callback disables them until the
                    // pencil is checked again.
                    setColorRadioButtonStatus(true);
                } else {
                    setColorRadioButtonStatus(false);
                }

            } else if (id == R.id.cb_eraser) {
                if (isChecked) {
                    if (pencilCheckBox.isChecked()) {
                        pencilCheckBox.setChecked(false);
                    }
                    tool = 4;
                }
            }
            // With both boxes cleared, tool becomes 0, which setPaletteForState and changeDrawMode
            // treat as no active tool.
            if (!pencilCheckBox.isChecked() && !eraserCheckBox.isChecked()) {
                tool = 0;
            }

            // Palette styling runs before the mode change; both read the checkbox states and the
            // fields updated above.
            setPaletteForState();
            changeDrawMode();
        }
    };

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated with a null root, so the layout's root view gets no layout params from a parent
        // at this point.
        return inflater.inflate(R.layout.activity_mark, null);
    }

    @Override
    public void setPresenter(IMarkWhiteBoardContract.IMarkWhiteBoardPresenter presenter) {
        this.markWhiteBoardPresenter = presenter;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout and icons differ by orientation, so the palette is rebuilt for the new one;
        // any stroke in progress is also stopped with false passed as the cast flag.
        setPaletteForState();
        stopDraw(false);
        if (markFragmentGuidPopupWindow != null) {
            // 在屏幕切换时更改一下popupWindow的背景图
            markFragmentGuidPopupWindow.changeGuideImage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the hidden state changes, the whiteboard is rebound to the presenter's current
        // board when it has one; the null check on whiteBoardView skips calls made before
        // initValues.
        super.onHiddenChanged(hidden);
        if (whiteBoardView != null) {
            if (markWhiteBoardPresenter.getWhiteBoard() != null) {
                whiteBoardView.setWhiteBoard(markWhiteBoardPresenter.getWhiteBoard());
            }
            if (!hidden) {
                // 显示引导界面的标记
                if (MeetingUtils.shouldShowMarkGuide()) {
                    // The guide is flagged as shown before the popup opens, so it appears only on
                    // the first visit that passes shouldShowMarkGuide.
                    MeetingUtils.setMarkGuideHaveShow();
                    markFragmentGuidPopupWindow = new MarkFragmentGuidePopupWindow(getContext());
                    markFragmentGuidPopupWindow.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
                }

                // 每次可见时都清了一下状态，必须和UI一致
                eraserCheckBox.setChecked(false);
                // setChecked notifies listeners only when the state actually changes, so if pencil
                // and black are already checked no callback runs; the explicit assignments below
                // make colorId, tool and the whiteboard match the UI in both cases.
                pencilCheckBox.setChecked(true);
                blackRadioButton.setChecked(true);
                colorId = R.color.whiteBoardBlack;
                tool = 7;

                // Marking is switched on directly here, since changeDrawMode is not called when
                // the listeners do not fire.
                whiteBoardView.isMark = true;
                whiteBoardView.setDrawModel(tool);
                whiteBoardView.setColor(getResources().getColor(R.color.whiteBoardBlack));
                whiteBoardView.invalidate();
                setPaletteForState(); // 让画笔图标跟着当前选中tool切换
            }
        }
    }

    /**
     * Unchecks every colour button except the given one, which makes the colour buttons behave as
     * a single choice; a null argument changes nothing. Each uncheck fires colorCheckListener with
     * isChecked false, which it ignores.
     */
    private void resetUnCheckedRadioButton(CompoundButton checkedRadioButton) {
        if (checkedRadioButton != null) {
            for (int i = 0; i < rbColors.size(); i++) {
                RadioButton radioButton = rbColors.get(i);
                if (!radioButton.equals(checkedRadioButton)) {
                    radioButton.setChecked(false);
                }
            }
        }
    }

    /**
     * Enables or disables all eight colour buttons together; rbColors must already be filled.
     */
    private void setColorRadioButtonStatus(boolean enabled) {
        for (int i = 0; i < rbColors.size(); i++) {
            RadioButton radioButton = rbColors.get(i);
            radioButton.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The fragment does not hide itself; it posts an event and relies on a subscriber to hide
        // the share fragment.
        if (id == R.id.btn_complete) { // 完成按钮，退出标注模式
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
        }
    }

    /**
     * 为避免同时使用笔和橡皮导致的状态不确定，仅选择其中一种
     */
    private void changeDrawMode() {
        // Only states with exactly one tool, or none, change the whiteboard. With neither checked
        // isMark goes false and the previous draw model is left unchanged. The both-checked state
        // does not persist because the tool listener unchecks the other box.
        if (eraserCheckBox.isChecked() && !pencilCheckBox.isChecked()) { // 只是橡皮
            whiteBoardView.isMark = true;
            whiteBoardView.setDrawModel(2);
        } else if (!eraserCheckBox.isChecked() && pencilCheckBox.isChecked()) {
            whiteBoardView.isMark = true;
            whiteBoardView.setDrawModel(7);
        } else if (!eraserCheckBox.isChecked() && !pencilCheckBox.isChecked()) {
            whiteBoardView.isMark = false;
        }
    }

    @Override
    public void refreshWhiteBoardView() {
        if (whiteBoardView != null) {
            whiteBoardView.invalidate();
        }
    }

    @Override
    public void stopDraw(boolean isCast) {
        // Called directly on whiteBoardView, so this must not run before initValues has created
        // it.
        whiteBoardView.stopDraw(isCast);
    }

    /**
     * 这里根据横竖屏设置可变的布局参数和图标
     */
    private void setPaletteForState() {
        // Layout params are set first, then the palette icons; the switch runs last so that with
        // tool 0 or 4 it replaces the coloured pencil icon just set by the palette method with the
        // plain pencil. With tool 7 the coloured icon stays.
        if (ScreenUtils.isPortrait(getContext())) {
            setPortraitLayoutParam();
            setPortraitPaletteDrawable();
            switch (tool) {
                case 0:
                    pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil);
                    break;
                case 4:
                    pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil);
                    break;
                default:
                    break;
            }
        } else {
            setLandscapeLayoutParam();
            setLandscapePaletteDrawable();
            switch (tool) {
                case 0:
                    pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil);
                    break;
                case 4:
                    pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil);
                    break;
                default:
                    break;
            }
        }
    }

    private void setPortraitLayoutParam() {
        LinearLayout.LayoutParams checkBoxParams = (LinearLayout.LayoutParams) pencilCheckBox.getLayoutParams();
        checkBoxParams.setMargins((int) getResources().getDimension(R.dimen.marginMid), 0, 0, 0);
        pencilCheckBox.setLayoutParams(checkBoxParams);
        checkBoxParams = (LinearLayout.LayoutParams) eraserCheckBox.getLayoutParams();
        checkBoxParams.setMargins((int) getResources().getDimension(R.dimen.marginMid), 0, 0, 0);
        eraserCheckBox.setLayoutParams(checkBoxParams);
        // Casts to RelativeLayout.LayoutParams, so the operation layout's parent in the inflated
        // layout must be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) operationLinearLayout.getLayoutParams();
        layoutParams.height = (int) getResources().getDimension(R.dimen.mark_palette_height_portrait);
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        operationLinearLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams colorLayoutParams = (LinearLayout.LayoutParams) colorLinearLayout.getLayoutParams();
        colorLayoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_min), 0, 0, 0);
        colorLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        colorLinearLayout.setLayoutParams(colorLayoutParams);

        // 布局所有的颜色单选按钮
        firstColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.setVisibility(View.VISIBLE); // 竖屏需要显示第二行
        for (int i = 0; i < rbColors.size(); i++) {
            // With eight buttons, size / 2 is 4, so indices 0 to 3 (black, gray, blue, blue2) go
            // to the first row and indices 4 to 7 (green, yellow, orange, red) go to the second.
            if (i < rbColors.size() / 2) {
                firstColorRowLinearLayout.addView(rbColors.get(i));
            } else {
                secondColorRowLinearLayout.addView(rbColors.get(i));
            }
            // Read after addView, so these are LinearLayout.LayoutParams supplied by the row the
            // button was just added to.
            LinearLayout.LayoutParams rbLayoutParams = (LinearLayout.LayoutParams) rbColors.get(i).getLayoutParams();
            rbLayoutParams.setMargins((int) getResources().getDimension(R.dimen.marginMin_x), 0, 0, 0);
            rbColors.get(i).setLayoutParams(rbLayoutParams);
        }
    }

    private void setLandscapeLayoutParam() {
        LinearLayout.LayoutParams checkBoxParams = (LinearLayout.LayoutParams) pencilCheckBox.getLayoutParams();
        checkBoxParams.setMargins((int) getResources().getDimension(R.dimen.marginMax_ss), 0, 0, 0);
        pencilCheckBox.setLayoutParams(checkBoxParams);
        checkBoxParams = (LinearLayout.LayoutParams) eraserCheckBox.getLayoutParams();
        checkBoxParams.setMargins((int) getResources().getDimension(R.dimen.marginMax_ss), 0, 0, 0);
        eraserCheckBox.setLayoutParams(checkBoxParams);
        // 布局操作布局的，并设置颜色
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) operationLinearLayout.getLayoutParams();
        layoutParams.height = (int) getResources().getDimension(R.dimen.mark_palette_height_landscape);
        layoutParams.width = (int) getResources().getDimension(R.dimen.mark_palette_width_landscape);
        operationLinearLayout.setLayoutParams(layoutParams);
        operationLinearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        // 设置颜色布局外边距
        LinearLayout.LayoutParams colorLayoutParams = (LinearLayout.LayoutParams) colorLinearLayout.getLayoutParams();
        colorLayoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_min), 0, 0, 0);
        colorLinearLayout.setLayoutParams(colorLayoutParams);
        // 布局所有的颜色单选按钮
        firstColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.removeAllViews();
        // All eight buttons go into the first row and the empty second row is removed from the
        // layout with GONE.
        secondColorRowLinearLayout.setVisibility(View.GONE);
        for (int i = 0; i < rbColors.size(); i++) {
            firstColorRowLinearLayout.addView(rbColors.get(i));
            LinearLayout.LayoutParams rbLayoutParams = (LinearLayout.LayoutParams) rbColors.get(i).getLayoutParams();
            rbLayoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_min), 0, 0, 0);
            rbLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            rbColors.get(i).setLayoutParams(rbLayoutParams);
        }
    }

    /**
     * Picks the portrait pencil icon for the current colorId and unchecks every other colour
     * button. When colorId is 0 (nothing chosen yet) or an unknown id, the plain pencil is used
     * and no colour button is unchecked.
     */
    private void setPortraitPaletteDrawable() {
        setPortraitColorCheckButtonDrawable();
        // Colour button and eraser backgrounds are reset to the portrait set on every call, since
        // they may still hold landscape drawables after a rotation.
        eraserCheckBox.setBackgroundResource(R.drawable.mark_eraser_background);
        if (colorId == R.color.whiteBoardBlack) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_black);
            resetUnCheckedRadioButton(blackRadioButton);
        } else if (colorId == R.color.whiteBoardGray) {
            pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil_gray);
            resetUnCheckedRadioButton(grayRadioButton);
        } else if (colorId == R.color.whiteBoardBlue) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_blue);
            resetUnCheckedRadioButton(blueRadioButton);
        } else if (colorId == R.color.whiteBoardBlue2) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_blue2);
            resetUnCheckedRadioButton(blue2RadioButton);
        } else if (colorId == R.color.whiteBoardGreen) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_green);
            resetUnCheckedRadioButton(greenRadioButton);
        } else if (colorId == R.color.whiteBoardOrange) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_orange);
            resetUnCheckedRadioButton(orangeRadioButton);
        } else if (colorId == R.color.whiteBoardRed) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_red);
            resetUnCheckedRadioButton(redRadioButton);
        } else if (colorId == R.color.whiteBoardYellow) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_yellow);
            resetUnCheckedRadioButton(yellowRadioButton);
        } else {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil);
        }
    }

    /**
     * Landscape counterpart of setPortraitPaletteDrawable, with the same colour-to-button mapping
     * and the same fallback to the plain landscape pencil.
     */
    private void setLandscapePaletteDrawable() {
        setLandscapeColorCheckButtonDrawable();
        eraserCheckBox.setBackgroundResource(R.drawable.land_mark_eraser_background);
        if (colorId == R.color.whiteBoardBlack) {
            pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil_black);
            resetUnCheckedRadioButton(blackRadioButton);
        } else if (colorId == R.color.whiteBoardGray) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_gray);
            resetUnCheckedRadioButton(grayRadioButton);
        } else if (colorId == R.color.whiteBoardBlue) {
            pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil_blue);
            resetUnCheckedRadioButton(blueRadioButton);
        } else if (colorId == R.color.whiteBoardBlue2) {
            pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil_blue2);
            resetUnCheckedRadioButton(blue2RadioButton);
        } else if (colorId == R.color.whiteBoardGreen) {
            pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil_green);
            resetUnCheckedRadioButton(greenRadioButton);
        } else if (colorId == R.color.whiteBoardOrange) {
            pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil_orange);
            resetUnCheckedRadioButton(orangeRadioButton);
        } else if (colorId == R.color.whiteBoardRed) {
            pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil_red);
            resetUnCheckedRadioButton(redRadioButton);
        } else if (colorId == R.color.whiteBoardYellow) {
            pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil_yellow);
            resetUnCheckedRadioButton(yellowRadioButton);
        } else {
            pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil);
        }
    }

    /**
     * Applies the portrait background drawable to each colour button.
     */
    private void setPortraitColorCheckButtonDrawable() {
        blackRadioButton.setBackgroundResource(R.drawable.mark_color_black_background);
        grayRadioButton.setBackgroundResource(R.drawable.mark_color_gray_background);
        blueRadioButton.setBackgroundResource(R.drawable.mark_color_blue_background);
        blue2RadioButton.setBackgroundResource(R.drawable.mark_color_blue2_background);
        greenRadioButton.setBackgroundResource(R.drawable.mark_color_green_background);
        orangeRadioButton.setBackgroundResource(R.drawable.mark_color_orange_background);
        redRadioButton.setBackgroundResource(R.drawable.mark_color_red_background);
        yellowRadioButton.setBackgroundResource(R.drawable.mark_color_yellow_background);
    }

    /**
     * Applies the landscape background drawable to each colour button.
     */
    private void setLandscapeColorCheckButtonDrawable() {
        blackRadioButton.setBackgroundResource(R.drawable.land_mark_color_black_background);
        grayRadioButton.setBackgroundResource(R.drawable.land_mark_color_gray_background);
        blueRadioButton.setBackgroundResource(R.drawable.land_mark_color_blue_background);
        blue2RadioButton.setBackgroundResource(R.drawable.land_mark_color_blue2_background);
        greenRadioButton.setBackgroundResource(R.drawable.land_mark_color_green_background);
        orangeRadioButton.setBackgroundResource(R.drawable.land_mark_color_orange_background);
        redRadioButton.setBackgroundResource(R.drawable.land_mark_color_red_background);
        yellowRadioButton.setBackgroundResource(R.drawable.land_mark_color_yellow_background);
    }

}
