/*
 * ViewGroup that places video tiles in one of four arrangements: a grid of rowCount by columnCount
 * cells, two side-by-side tiles, a full-size tile with a small corner tile, or one tile filling
 * the whole area. Tiles are added through addView(View, BaseScreen), which records display order
 * in childViewList and each tile's position in the child array in childIndexMap; onLayout walks
 * the list in order and uses the map to find the actual child view. setColumnCount clears every
 * mode flag, so the mode setters must be called after it. Layout divides by both counts, so they
 * must be nonzero before the first layout.
 */
package com.drabefen.manager.meeting.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomGridLayout extends ViewGroup{
	private int rowCount = 0;	//父视图行数
	private int columnCount = 0; //父视图列数
	private boolean isPhotoInPhoto = false;
	private boolean isTwoScreen = false;
	/**
	 * Non-zero selects full-screen mode in onLayout; zero means off.
	 */
	private long fullScreenUserId  =0;
	private long fullScreenMediaId =0;
	/**
	 * Display order of tiles; position i is laid out as the i-th tile, so it needs as many entries
	 * as there are children.
	 */
	private ArrayList<BaseScreen> childViewList = new ArrayList<>();
	/**
	 * Maps each tile to its index in the ViewGroup child array, kept in step by addView,
	 * removeView and showPhotoInPhoto.
	 */
	private HashMap<BaseScreen, Integer> childIndexMap = new HashMap<>();

	public CustomGridLayout(Context context) {
		super(context);
	}

	public CustomGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setIsPhotoInPhoto(boolean is) {
		isPhotoInPhoto = is;
	}
	
	public void setIsTwoScreen(boolean is) {
		isTwoScreen = is;
	}
	
	public void setFullScreen(long userId, long mediaId) {
		fullScreenUserId = userId;
		fullScreenMediaId = mediaId;
	}
	
	public void setColumnCount(int column, int row) {
		rowCount = row;
		columnCount = column;
		isTwoScreen = false;
		isPhotoInPhoto = false;
		fullScreenUserId = fullScreenMediaId = 0;
	}
	
	public int getColumn() {
		return columnCount;
	}
	
	public int getRow() {
		return rowCount;
	}

	/**
	 * Replaces only the display order; the child-array indices in childIndexMap stay as they are.
	 */
	public void updatePosition(ArrayList<BaseScreen> childs) {       //更新座位
		childViewList.clear();
		childViewList.addAll(childs);
	}

	public void addView(View child,BaseScreen object){     //手动添加子的视图
		super.addView(child);
		childViewList.add(object);
		// The new child is appended, so its index equals the number of entries before it.
		childIndexMap.put(object,childIndexMap.size());
	}

	/**
	 * After removal every index above the removed one shifts down by one, matching how the child
	 * array closes the gap; e.g. removing index 1 of 0,1,2 turns 2 into 1.
	 */
	public void removeView(View child,BaseScreen object){
		super.removeView(child);
		childViewList.remove(object);
		int index = childIndexMap.get(object);
		for(BaseScreen baseScreen:childIndexMap.keySet()){
			int tempIndex = childIndexMap.get(baseScreen);
			if(tempIndex > index){
				childIndexMap.put(baseScreen,tempIndex-1);
			}
		}
		childIndexMap.remove(object);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
        int height = 0;
        //获取宽的模式
        int wModle = MeasureSpec.getMode(widthMeasureSpec);
        //获取高的模式
        int hModle = MeasureSpec.getMode(heightMeasureSpec);
        
        //获取宽的尺寸
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        //获取高的尺寸
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        //计算所有的childView的宽和高
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        
        for (int i=0; i<getChildCount(); i++) {
        	View childView = getChildAt(i);
        	
        	int childW = childView.getMeasuredWidth();
        	int childH = childView.getMeasuredHeight();
        	
        	// Track the largest measured child width and height.
        	if (width <= childW) {
        		width = childW;
        	}
        	
        	if (height <= childH) {
        		height = childH;
        	}
        }

		// Picture-in-picture forces a 1x1 grid, overwriting the counts given by setColumnCount.
		if (isPhotoInPhoto) {
			columnCount = 1;
			rowCount = 1;
		}
        // Unless the size is exact, width is the largest child width times the column count, e.g.
        // 320 px by 3 columns gives 960; height likewise uses the row count.
        if (wModle == MeasureSpec.EXACTLY) {
            //如果match_parent , 或者具体的值，直接赋值
            width = sizeWidth;
        } else {
            //否则按子视图最大尺寸乘以列数计算
            width = width * columnCount;
        }

        if (hModle == MeasureSpec.EXACTLY) {
            height = sizeHeight;
        } else {
            height = height * rowCount;
        }
        setMeasuredDimension(width, height);
	}
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cl = 0, ct = 0;

        // Cell size, e.g. 1280 px with 2 columns gives 640 px cells.
        int cw = getMeasuredWidth() / columnCount;  //获取每个布局单元的宽和高
        int ch = getMeasuredHeight() / rowCount;
        boolean isfind = false;

        // Modes are checked in order: two-screen, then picture-in-picture, then full screen, then
        // grid.
        if (isTwoScreen) {//竖向两个屏
        	showTwoScreen();
        } else if (isPhotoInPhoto) {//大小画中画屏
        	showPhotoInPhoto();
  } else if (fullScreenUserId != 0) {
	  showFullScreen();
        } else { //正常屏
        	// Occupancy grid indexed [row][column]; 0 marks a free cell.
        	int [][] mark = new int [rowCount][columnCount];

        	for (int i=0; i<getChildCount(); i++) {
        		BaseScreen screen = childViewList.get(i);
        		View childView = getChildAt(childIndexMap.get(screen));

        		// Gone children are skipped and take no cell.
        		if (childView.getVisibility() == View.GONE) {
        			screen.setVisibility(View.GONE);
        			continue;
        		}
        		isfind = false;

        		LayoutParams lParams = (LayoutParams) screen.getView().getLayoutParams();

        		// Row-major scan for the first free cell; the tile's top-left corner goes there.
        		for (int j=0; j<mark.length; j++) {
        			for (int k=0; k<mark[j].length; k++) {
        				if (mark[j][k] == 0) { //if the block is white, for the childview
        					isfind = true;
        					cl = k;
        					ct = j;
        					break;
        				}
        			}
        			
        			if (isfind) {
        				break;
        			}
        		}
    			// The spans from layout params extend the rectangle right and down, e.g. free cell
    			// row 0, column 1 with columnSpan 2 covers columns 1 and 2.
    			int cr = cl + lParams.columnSpan;
    			int cb = ct + lParams.rowSpan;

        		if (isfind) { //find the place for this childview
        			// 标记这些区域已经被占用
        			for (int j=cl; j<cr; j++) {
        				for (int k=ct; k<cb; k++) {
        					mark[k][j] = 1;
        				}
        			}
        		} else {// if not, we can not display this childview
        			// With no free cell the tile gets a zero-size rectangle at the last found
        			// corner, so it is not seen.
        			cr = cl;
        			cb = ct;
        		}
        		childView.layout(cl * cw, ct * ch, cr * cw, cb * ch);
        	}
        }
    }
    
    
    /**
     * The first tile sits on the left and the second runs from the first's width to the right
     * edge, both vertically centered at their layout-param height; later tiles get zero width.
     */
    private void showTwoScreen() {
    	int childCount = getChildCount();

    	for (int i=0; i<childCount; i++) {
    		BaseScreen screen = childViewList.get(i);
    		View childView = getChildAt(childIndexMap.get(screen));
    		LayoutParams lParams = (LayoutParams) screen.getView().getLayoutParams();
    		if (i == 0) {
        		childView.layout(0, (getMeasuredHeight() - lParams.height) / 2, lParams.width, (getMeasuredHeight() + lParams.height) / 2);
    		} else if (i == 1) {
        		childView.layout(lParams.width, (getMeasuredHeight() - lParams.height) / 2, getMeasuredWidth(), (getMeasuredHeight() + lParams.height) / 2);
    		} else {
    			childView.layout(lParams.width, (getMeasuredHeight() - lParams.height) / 2, lParams.width, (getMeasuredHeight() - lParams.height) / 2);
    		}
		}
    }
    
    /**
     * The first tile fills the layout, the second sits in the bottom-right corner at its
     * layout-param size, and later tiles are collapsed to a point at that corner.
     */
    private void showPhotoInPhoto() {
    	View smallWindow = null;
		int smallWindowIndex = -1;

    	for (int i=0; i<getChildCount(); i++) {
    		BaseScreen screen = childViewList.get(i);
    		View childView = getChildAt(childIndexMap.get(screen));
    		LayoutParams lParams = (LayoutParams) screen.getView().getLayoutParams();
    		if (i == 0) {
        		childView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    		} else if (i == 1) {
    			smallWindow = childView;
				smallWindowIndex = childIndexMap.get(screen);
        		childView.layout(getMeasuredWidth() - lParams.width, getMeasuredHeight() - lParams.height, getMeasuredWidth(), getMeasuredHeight());
    		} else {
    			childView.layout(getMeasuredWidth() - lParams.width, getMeasuredHeight() - lParams.height, getMeasuredWidth() - lParams.width, getMeasuredHeight() - lParams.height);
    		}
		}
		if (smallWindow == null) {
			return;
		}
		// bringChildToFront moves the small window to the end of the child array so it draws over
		// the big one; the map is then shifted to match, with indices above its old one dropping
		// by one and its own set to the last index.
		bringChildToFront(smallWindow);
		for(BaseScreen baseScreen:childIndexMap.keySet()){
			if(childIndexMap.get(baseScreen)>smallWindowIndex){
				childIndexMap.put(baseScreen, childIndexMap.get(baseScreen)-1);
			}
		}
		childIndexMap.put(childViewList.get(1), childIndexMap.size()-1);

    }

    /**
     * Only the tile whose userId and mediaId both match the full-screen pair fills the layout; all
     * others are collapsed to a zero rectangle at the origin.
     */
    private  void showFullScreen(){
    	int childCount = getChildCount();
    	for(int i = 0;i<childCount;i++){
    		BaseScreen screen = childViewList.get(i);
    		View childView = getChildAt(childIndexMap.get(screen));
    		if(screen.userId == fullScreenUserId && screen.mediaId == fullScreenMediaId){
				childView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
			}else{

				childView.layout(0,0, 0,0);
			}
		}

	}
    
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Only this class's LayoutParams pass; others are converted by
     * generateLayoutParams(ViewGroup.LayoutParams), which keeps width and height and leaves both
     * spans at 1.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams ? true : false;
    }
    
    /**
     * Adds cell spans that only grid mode reads; both default to 1.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams{
        /**
         * 新增的LayoutParams ，所占的行数和列数
         */
        public  int rowSpan = 1 ;
        public  int columnSpan = 1 ;
        
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

    }
}
