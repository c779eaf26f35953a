/*
 * Produces page snapshot images. It loads a background image from assets, chosen by a size code,
 * and scales it to the output size. It then queries point rows with a SQL statement, draws them
 * onto the bitmap, and saves the bitmap as a JPEG in the app's files directory. The constructor
 * must run first, because it sets the static context and output directory that every static method
 * reads. batchCreateSnapshot queues one rendering task per file on a single-thread pool. It then
 * waits on each result in input order, reports it to the callback, and calls finished once.
 */
package com.RenmeRen.sqlitedb.helper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.RenmeRen.config.GlobalConfig;
import com.RenmeRen.service.PointService;
import com.RenmeRen.sqlitedb.entity.PointModel;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PointUtilsHelper {
    private static final String TAG = "PointUtilsHelper_tag";
    /**
     * 图像宽
     */
    private static final int IMAGE_WIDTH = 3750;
    /**
     * 图像高
     */
    private static final int IMAGE_HEIGHT = 5600;
    /**
     * 左上角点X
     */
    private static final int IMAGE_OFFSET_X = 0;
    /**
     * 左上角点Y
     */
    private static final int IMAGE_OFFSET_Y = 0;

    /**
     * Static, so each new instance replaces the context used by all static calls, including tasks
     * already queued.
     */
    private static ReactApplicationContext reactContext = null;
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    /**
     * Set only by the first constructor; later contexts never change the output directory.
     */
    private static String PATH = null;
    /**
     * One snapshot renders at a time, as each holds a full-size ARGB page; further tasks queue in
     * this shared pool.
     */
    private static ExecutorService batchExecutorService = Executors.newFixedThreadPool(1);

    public PointUtilsHelper(ReactApplicationContext context){
        this.reactContext = context;
        if(PATH==null){
            PATH = context.getFilesDir().getAbsolutePath();
        }
    }

    /**
     * Uses the default 3750 by 5600 page size.
     */
    public static boolean createSnapshot(String sql, String[] args, String outputFilename, int offsetX, int offsetY, Double pixelRatio, String sizeCode) {
        return createSnapshot(sql, args, outputFilename, IMAGE_WIDTH, IMAGE_HEIGHT, offsetX, offsetY, pixelRatio, sizeCode);
    }

    /**
     * Returns true only when the JPEG file was written. If the background can't be loaded, it
     * draws on a blank bitmap instead of failing.
     */
    public static boolean createSnapshot(String sql, String[] args, String outputFilename, int outWidth, int outHeight, int offsetX, int offsetY, Double pixelRatio, String sizeCode) {
        //读取背景图片
        Bitmap backgroundBitmap;
        InputStream fileInputStream = null;
        String bgResource = null;
        // A null sizeCode throws NullPointerException here, before the try, so the caller sees the
        // exception instead of a false result.
        switch(sizeCode){
            case "SIZE_CODE_A5":
                bgResource = "bg/paperBg.jpg";
                break;
            case "EXCERCISE_BOOK":
                bgResource = "bg/c5_paper_bj.png";
                break;
            default:
                bgResource = "bg/b5_paper_bj.jpg";
        }

        try {
            //assets目录下获取
            fileInputStream = reactContext.getAssets().open(bgResource);
            try{
                Bitmap originBitmap = BitmapFactory.decodeStream(fileInputStream);
                Matrix matrix = new Matrix();
                // Each axis is scaled on its own, so the background is stretched to fill the
                // output exactly. For example, a 1875x2800 source going to 3750x5600 gets a factor
                // of 2.0 on both axes.
                float scaleWidth = outWidth * 1.0f / originBitmap.getWidth();
                float scaleHeight = outHeight * 1.0f / originBitmap.getHeight();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap resizeBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
                // A Canvas can only draw on a mutable bitmap, so the scaled image is copied to a
                // mutable ARGB_8888 bitmap. The intermediate is recycled to free its pixel memory
                // early.
                backgroundBitmap = resizeBitmap.copy(Bitmap.Config.ARGB_8888, true);
                resizeBitmap.recycle();
            }finally{
                if(fileInputStream!=null){
                    fileInputStream.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,e.getMessage());
            backgroundBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        // Points are drawn in the order the query returns them, and each row is joined to the one
        // before it.
        List<PointModel> pointList = new PointService(reactContext).selectBySQL(sql,args);

        createCanvas(pointList, offsetX, offsetY, pixelRatio, backgroundBitmap);

        // 转为图片存入文件
        return createFile(PATH, outputFilename , backgroundBitmap);
    }

    /**
     * Blocks the calling thread until every task has finished. A missing pointNumX, pointNumY,
     * offsetX or offsetY key throws here, before any task is queued. pixelRatio falls back to 1.0
     * when it is absent or null.
     */
    public static void batchCreateSnapshot(ReadableArray files,ReadableMap customOutput,CreateSnapshotCallback callback){
        int len = files.size();
        int pointNumX = customOutput.getInt("pointNumX");
        int pointNumY = customOutput.getInt("pointNumY");
        int offsetX = customOutput.getInt("offsetX");
        int offsetY = customOutput.getInt("offsetY");
        String sizeCode = customOutput.getString("sizeCode");
        double pixelRatio = (customOutput.hasKey("pixelRatio")&&!customOutput.isNull("pixelRatio"))?customOutput.getDouble("pixelRatio"):1.0;
        List<Future<Map<String,Object>>> results = new ArrayList<Future<Map<String,Object>>>();

        for(int i=0;i<len;i++){
            ReadableMap backgrounds = files.getMap(i);
            String sql = backgrounds.getString("sql");
            String fileName = backgrounds.getString("fileName");
            String pageCode = backgrounds.getString("pageCode");

            ReadableArray argsArray = backgrounds.getArray("args");
            String[] args = null;
            if(argsArray!=null){
                args = new String[argsArray.size()];
                //把传进来的 args 放到args中
                for(int j=0;j<argsArray.toArrayList().size();j++){
                    args[j] = argsArray.toArrayList().get(j).toString();
                }
            }else{
                args = new String[]{};
            }
            // The anonymous Callable below can only capture effectively final locals, hence this
            // copy.
            final String[] finalArgs = args;


            results.add(batchExecutorService.submit(new Callable<Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call() throws Exception {
                        //生成快照图片
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("fileName",fileName);
                        resultMap.put("pageCode",pageCode);

                        // pointNumX and pointNumY are passed as the output width and height.
                        boolean state = createSnapshot(sql, finalArgs, fileName, pointNumX, pointNumY, offsetX, offsetY, pixelRatio, sizeCode);
                        resultMap.put("success",state);
                        return resultMap;
                    }
            }));
        }

        WritableArray success = Arguments.createArray();//array用于存放图片导出成功的文件列表
        WritableArray failed  = Arguments.createArray();//array用于存放图片导出失败的文件列表
        // 获取执行结果
        for(int i=0;i<results.size();i++){

            try{
                Future<Map<String, Object>> future = results.get(i);
                Map<String, Object> state = future.get();
                String fileName = state.get("fileName").toString();
                String pageCode = state.get("pageCode").toString();

                // The flag was stored as a Boolean and is read back through its string form.
                if(!Boolean.valueOf(state.get("success").toString())){
                    callback.failed(fileName);
                    failed.pushString(fileName);
                }else{
                    callback.success(PATH+File.separator+fileName,pageCode);
                    success.pushString(fileName);
                }
            }catch(Exception e){
                e.printStackTrace();
                Log.e(TAG,e.getMessage());
                // A task that threw, e.g. on a failing query, reports its file as failed too.
                String fileName = files.getMap(i).getString("fileName");
                callback.failed(fileName);
                failed.pushString(fileName);
            }
        }

        callback.finished(success,failed);
    }

    /**
     * Walks consecutive pairs of points. For each pair it draws a circle at the start point and,
     * when both points share a stroke number, a filled curved band to the end point. Pairs whose
     * points coincide, or where either point truncates to the origin, are skipped. radiusScale
     * carries over between iterations, so each segment's bend sets the circle size at the next
     * start point; it starts at 1.0.
     */
    private static void createCanvas(List<PointModel> pointList, int offsetX, int offsetY, Double pixelRatio, Bitmap backgroundBitmap) {
        Canvas canvas = new Canvas(backgroundBitmap);
        Paint paint = new Paint();
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        int defaultColor = GlobalConfig.COLOR_MAP.get("BLACK").intValue();

        long pointsNum = pointList.size();
        double radiusScale = 1.0;//圆点半径的缩放系数，随曲线弯曲程度变化

        for (int i = 1; i < pointList.size(); i++) {
            PointModel startPoint = pointList.get(i - 1);
            PointModel endPoint = pointList.get(i);

            // A "#RRGGBB" value becomes "FFRRGGBB", so the color is fully opaque. For example,
            // "#FF0000" parses to 0xFFFF0000, and intValue keeps those 32 bits as red. A null or
            // "null" color gives opaque black.
            Long color = Long.parseLong(
                endPoint.getPointColor()==null|| "null".equals(endPoint.getPointColor())?"FF000000":( endPoint.getPointColor().replace("#","FF")),
                16
            );

            // intValue truncates, so a coordinate such as 0.7 also counts as 0.
            boolean endAtOrigin = (endPoint.getPointY().intValue() ==0 &&
                endPoint.getPointX().intValue()==0
            );

            if (startPoint.getPointY().compareTo(endPoint.getPointY())==0
                && startPoint.getPointX().compareTo(endPoint.getPointX()) == 0) {
                // 起始点和结束点相同，略过绘制
                Log.d(TAG,"略过");
                continue;
            }
            if(startPoint.getPointY().intValue() ==0 &&
                startPoint.getPointX().intValue()==0){//起始点为原点，直接pass
                    continue;
            }
            if(endAtOrigin){//结束点为原点，直接pass
                continue;
            }
            paint.setColor(color.intValue());
            paint.setStyle(Paint.Style.FILL_AND_STROKE);//设置实心


            // Subtracting the offsets shifts point coordinates into bitmap pixels.
            double sx1 = startPoint.getPointX().doubleValue() - offsetX;
            double sy1 = startPoint.getPointY().doubleValue() - offsetY;

            //print circle
            double csr1 = PointUtilsHelper.radius_press(startPoint.getPointPsr().doubleValue());
            canvas.drawCircle(
                (float)sx1, (float)sy1,
                (float)(csr1*radiusScale), paint
            );

            // 画梯形时，起始点和结束点需属于同一笔画
            long toNextStrokenum = startPoint.getStrokeNum();//上一个点的笔画编号
            // Inside the loop i is always below pointsNum, so this is the end point's stroke
            // number.
            long nextPointStrokenum = (i < pointsNum ) ? endPoint.getStrokeNum() : 0;//下一个点的笔画编号

            //根据坐标画点
            if (toNextStrokenum == nextPointStrokenum) {
                double sx2 = endPoint.getPointX().doubleValue() - offsetX;
                double sy2 = endPoint.getPointY().doubleValue() - offsetY;
                double csr2 = PointUtilsHelper.radius_press(endPoint.getPointPsr().doubleValue());

                double ds1 = Math.sqrt( Math.pow(sx2 - sx1,2)+ Math.pow(sy2 - sy1,2) );

                // 避免除以0
                double dx = sx2 - sx1;
                // For a vertical segment, the tiny dx makes theta close to plus or minus pi/2
                // instead of dividing by zero.
                if (dx == 0.0) {
                    dx = 0.000000000001;
                }
                // atan gives theta in (-pi/2, pi/2). The four corners are offset by each point's
                // radius at a right angle to the segment. For a horizontal segment, theta is 0, so
                // corner a sits csr1 above the start point and corner b sits csr1 below it.
                double theta = Math.atan((sy2 - sy1) / dx);
                double x1a = (sx1 - (csr1)*Math.sin(theta));
                double y1a = (sy1+ csr1*Math.cos(theta));

                double x1b = (sx1+csr1*Math.sin(theta));
                double y1b = (sy1-csr1*Math.cos(theta));
                double x2a = (sx2-csr2*Math.sin(theta));
                double y2a = (sy2+csr2*Math.cos(theta));
                double x2b = (sx2+csr2*Math.sin(theta));
                double y2b = (sy2-csr2*Math.cos(theta));

                //曲线控制点的偏移量
                double dotSrX = 0;
                double dotSrY = 0;
                PointModel nextPoint = endPoint;
                long nextNextStrokenum;
                // On the last pair there is no third point. The stroke number then falls back to
                // 0, and if the stroke's own number is 0, nextPoint stays endPoint. In that case
                // ds2 is 0, so ratio is 1 for a segment of nonzero length and the offset comes out
                // as 0.
                if (i < pointsNum - 1) {
                    nextPoint = pointList.get(i + 1);
                    nextNextStrokenum = nextPoint.getStrokeNum();
                } else {
                    nextNextStrokenum = 0;
                }
                if (toNextStrokenum == nextNextStrokenum) {
                    double sx3 = nextPoint.getPointX().doubleValue() - offsetX;
                    double sy3 = nextPoint.getPointY().doubleValue() - offsetY;
                    double ds2 = Math.sqrt( Math.pow(sx3 - sx2,2)+ Math.pow(sy3 - sy2,2) );

                    // The offset is the end point minus a point on the line between the two
                    // segment midpoints, weighted by the segment lengths. For (0,0), (10,0),
                    // (10,10): ratio is 0.5 and the offset is (2.5, -2.5). radiusScale then
                    // becomes 1 - 5 * 0.005 = 0.975.
                    double midX = (sx1 + sx2) / 2;
                    double midY = (sy1 + sy2) / 2;
                    double ratio = ds1 / (ds1 + ds2);
                    dotSrX = sx2 - (midX + ((sx2 + sx3) / 2 - midX) * ratio);
                    dotSrY = sy2 - (midY + ((sy2 + sy3) / 2 - midY) * ratio);
                    // radiusScale falls below 1 as the offset grows and reaches 0 at a combined
                    // offset of 200.
                    radiusScale = (Math.abs(dotSrX) + Math.abs(dotSrY)) * -0.005 + 1.0;
                }

                //画笔触点
                Path p = new Path();
                p.moveTo(
                    (float)x1a, (float)y1a);
                p.lineTo(
                    (float)x1b, (float)y1b);
                p.quadTo(
                    (float)((x2b+x1b)/2+dotSrX), (float)((y2b+y1b)/2+dotSrY),//曲线控制点
                    (float)x2b, (float)y2b);//曲线终点
                p.lineTo(
                    (float)x2a, (float)y2a);
                p.quadTo(
                    (float)((x2a+x1a)/2+dotSrX), (float)((y2a+y1a)/2+dotSrY),//曲线控制点
                    (float)x1a, (float)y1a);//曲线终点
                p.lineTo(
                    (float)x1a, (float)y1a);//曲线终点
                p.close();//闭合路径
                canvas.drawPath(p, paint);
            }
        }
    }

    /**
     * Refuses a name that resolves outside the directory, such as "../x.jpg", and returns false
     * without writing anything.
     */
    private static boolean createFile(String path, String filename, Bitmap backgroundBitmap) {
        File file = new File(path, filename);
        if (!isInsideDirectory(new File(path == null ? "" : path), file)) {
            Log.e(TAG, "output file outside of directory: " + filename);
            return false;
        }
        return createFile(file, backgroundBitmap);
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The added separator stops a sibling such as
     * "/files2/x" from matching the directory "/files".
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String dirPath = directory.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean createFile(String path, Bitmap backgroundBitmap) {
        return createFile(new File(path), backgroundBitmap);
    }

    /**
     * Any existing file is deleted first. The method returns false when the file can't be opened
     * or written.
     */
    private static boolean createFile(File file, Bitmap backgroundBitmap) {
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            try {
                // The quality is 10 on JPEG's 0-100 scale.
                backgroundBitmap.compress(COMPRESS_FORMAT, 10, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            return true;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加权平均压感计算
     * 将原始压感点与其之前的4个点结合，计算出一个加权平均压感值作为合成的结果，
     * 第一个5个点不进行合成
     */
    private static void convertPsr(List<PointModel> pointList) {
        // Weights 5,4,3,2,1 sum to 15. Five points each with a value of 30 give 450 / 15 = 30, and
        // integer division truncates any remainder. The list is changed in place, so values
        // already smoothed for earlier points feed the averages of later ones.
        for (int i = 5; i < pointList.size(); i++) {
            int totalPsr = 0;
            for (int j = 0; j < 5; j++) {
                int tempPsr = pointList.get(i - j).getPointPsr().intValue();
                int weight = 5 - j;
                totalPsr += (weight * tempPsr);
                if (j == 4) {
                    // 计算加权平均值
                    pointList.get(i).setPointPsr(totalPsr / 15);
                }
            }
        }
    }

    /**
     * 绘制一条线
     */
    private static void drawLine(PointModel startPoint, PointModel endPoint, int outputOffsetX, int outputOffsetY, Canvas canvas, Paint paint) {
        // Coordinates are truncated to integers before the offsets are subtracted.
        canvas.drawLine(startPoint.getPointX().intValue() - outputOffsetX, startPoint.getPointY().intValue() - outputOffsetY,
                endPoint.getPointX().intValue() - outputOffsetX, endPoint.getPointY().intValue() - outputOffsetY, paint);
    }

    //==============sep    ==============控制球的压力
    private static double radius_press( double pointPress) {

        //控制球的压力
        double radius = 3.0;
        double POWER = 0.008;
        double MIDDLE_PRESS = 0;
        // With s = 1/(1 + e^(-0.008p)), the radius is 3(s + s^2 - 0.5). A value of 0 gives s = 0.5
        // and a radius of 0.75. Large positive values approach 4.5, and large negative values
        // approach -1.5.
        double result = radius*(
            1 / (1 + Math.exp(-(pointPress - MIDDLE_PRESS) * POWER))
            + Math.pow(1 / (1 + Math.exp(-(pointPress - MIDDLE_PRESS) * POWER)), 2)
            - 0.5
        );
        return result;
    }
}
