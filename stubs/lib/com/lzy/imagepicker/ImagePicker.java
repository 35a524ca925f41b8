// Stand-in for lzy ImagePicker (com.lzy.imagepicker): only what this app calls.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

/** The settings ImageGridActivity picks with, and the keys of its result. */
public class ImagePicker {
    /** The result code of ImageGridActivity when images were picked. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** Result extra: ArrayList of ImageItem (Serializable). */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private boolean showCamera = true;
    private boolean crop = true;
    private boolean saveRectangle;
    private boolean multiMode = true;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth = 280, focusHeight = 280, outPutX = 800, outPutY = 800, selectLimit = 9;

    public static ImagePicker getInstance() { return INSTANCE; }

    public ImageLoader getImageLoader() { return imageLoader; }

    public void setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; }

    public boolean isShowCamera() { return showCamera; }

    public void setShowCamera(boolean showCamera) { this.showCamera = showCamera; }

    public boolean isCrop() { return crop; }

    public void setCrop(boolean crop) { this.crop = crop; }

    public boolean isSaveRectangle() { return saveRectangle; }

    public void setSaveRectangle(boolean saveRectangle) { this.saveRectangle = saveRectangle; }

    public boolean isMultiMode() { return multiMode; }

    public void setMultiMode(boolean multiMode) { this.multiMode = multiMode; }

    public CropImageView.Style getStyle() { return style; }

    public void setStyle(CropImageView.Style style) { this.style = style; }

    public int getFocusWidth() { return focusWidth; }

    public void setFocusWidth(int focusWidth) { this.focusWidth = focusWidth; }

    public int getFocusHeight() { return focusHeight; }

    public void setFocusHeight(int focusHeight) { this.focusHeight = focusHeight; }

    public int getOutPutX() { return outPutX; }

    public void setOutPutX(int outPutX) { this.outPutX = outPutX; }

    public int getOutPutY() { return outPutY; }

    public void setOutPutY(int outPutY) { this.outPutY = outPutY; }

    public int getSelectLimit() { return selectLimit; }

    public void setSelectLimit(int selectLimit) { this.selectLimit = selectLimit; }
}
