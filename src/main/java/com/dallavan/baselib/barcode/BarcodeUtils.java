/*
 * Turns a string into a black-and-white code image with ZXing. createCodeBitmap encodes the string
 * into a BitMatrix and paints each matrix cell as one pixel. createQrCode asks it for a square QR
 * image. createBarcodeBitmap asks it for a CODE_128 image and, when displayCode is set, renders
 * the same string in a TextView, snapshots it and stacks the snapshot under the code through
 * combineBitmaps. A failed encode yields null, and that null passes up through both public
 * methods.
 */
package com.dallavan.baselib.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 条形码工具类
 */
public class BarcodeUtils {


    //两边边距
    private static int margin;
    /**
     * Used only by createBarcodeBitmap; createQrCode passes QR_CODE itself.
     */
    private static BarcodeFormat defaultFormat = BarcodeFormat.CODE_128;


    /**
     * @param context    上下文
     * @param contents   条形码字符串，这里只是条形码的内容
     * @param width      条形码图片的宽度。单位：像素
     * @param height     条形码图片的高度。单位：像素
     * @param displayCode 条形码内容是否显示在图片上面
     * @return 条形码图片的Bitmap对象
     */
    public static Bitmap createBarcodeBitmap(Context context, String contents,int width,int height,boolean displayCode){
        // Both branches encode at the requested size. With text, the result is as tall as the two
        // images together and as wide as the code image, and the text starts at y = height; a null
        // from either image makes the whole result null.
        if (displayCode){
            Bitmap codeBitmap = createCodeBitmap(contents, defaultFormat, width, height);
            Bitmap textBitmap = createTextBitmap(contents, width + 2*margin, height, context);//前后都加上边距
            return combineBitmaps(codeBitmap, textBitmap, new PointF(0, height));
        }else{
            return createCodeBitmap(contents, defaultFormat, width, height);
        }
    }

    /** 二维码 */
    public static Bitmap createQrCode(String contents, int size) {
        return createCodeBitmap(contents, BarcodeFormat.QR_CODE, size, size);
    }

    /**
     * 将两张Bitmap图片在y方向合并
     * @param bitmap1 第1张图片
     * @param bitmap2 第2张图片
     * @param start2 第2张图片的绘制坐标
     * @return 合并后的图片，任一参数为null时返回null
     */
    private static Bitmap combineBitmaps(Bitmap bitmap1, Bitmap bitmap2, PointF start2) {
        if (bitmap1 == null || bitmap2 == null || start2 == null)
            return null;

        // The canvas takes bitmap1's width, so any part of the text image beyond it is clipped;
        // ARGB_4444 keeps 4 bits per channel.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap1.getWidth(),//最终图片的宽度与bitmap1相同
                bitmap1.getHeight() + bitmap2.getHeight()//最终图片的高度为两张bitmap的高度之和
                , Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap1, margin, 0, null);//第一张图从顶部开始绘制
        canvas.drawBitmap(bitmap2, start2.x, start2.y, null);//第二章图从指定坐标开始绘制
        canvas.save(Canvas.ALL_SAVE_FLAG);//保存
        canvas.restore();//恢复之前的canvas
        return newBitmap;
    }


    //创建一张展示字符串的图片
    protected static Bitmap createTextBitmap(String contents, int width, int height, Context context) {
        TextView textView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setText(contents);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setWidth(width);

        textView.setDrawingCacheEnabled(true);
        textView.setTextColor(Color.BLACK);
        // UNSPECIFIED lets the TextView choose its own size; setWidth has already fixed the width,
        // so only the height depends on the text. measure and layout must come before
        // buildDrawingCache, since the cache is drawn at the laid-out size and a view that was
        // never laid out has zero size.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);

        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());

        textView.buildDrawingCache();
        return textView.getDrawingCache();
    }


    /**
     * 创建条形码图片
     * @param contents 要编码进条形码的内容
     * @param barcodeFormat 条形码类型
     * @param desiredWidth 图片的宽度
     * @param desiredHeight 图片的高度
     * @return 条形码图片
     */
    private static Bitmap createCodeBitmap(String contents,BarcodeFormat barcodeFormat, int desiredWidth, int desiredHeight) {

        final int WHITE = 0xFFFFFFFF;
        final int BLACK = 0xFF000000;

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            result = writer.encode(contents, barcodeFormat, desiredWidth, desiredHeight, null);
        } catch (WriterException e) {
            e.printStackTrace();
            // Contents that cannot be encoded give no bitmap, as a 0 by 0 bitmap cannot be made.
            return null;
        }

        // The image takes the matrix's size, which need not equal desiredWidth and desiredHeight.
        int width = result != null ? result.getWidth() : 0;
        int height = result != null ? result.getHeight() : 0;
        // Pixels are stored row by row: cell (x, y) goes to index y * width + x, so in a 300-wide
        // matrix (4, 2) goes to 604. Set cells become opaque black and clear cells opaque white.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        // setPixels uses stride width, matching that row layout.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

}
