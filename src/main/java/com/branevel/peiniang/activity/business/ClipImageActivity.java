/*
 * Lets the user crop an image passed in by Uri and returns the crop as a file. loadData reads the
 * "uri" extra through the ContentResolver, decodes a sampled bitmap and hands it to
 * ClipImageLayout. Any click closes the screen. The save click first clips the image and writes it
 * to a new file, and only if that succeeds does it put the File in the intent as "bitmapFile" with
 * RESULT_OK.
 */
package com.branevel.peiniang.activity.business;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.util.FileUtils;
import com.branevel.peiniang.util.ImageUtils;
import com.branevel.peiniang.util.ToastUtils;
import com.branevel.peiniang.view.ClipImage.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪图片界面
 */
public class ClipImageActivity extends BaseActivity
{
    private ClipImageLayout clipImageLayout;
    /**
     * Stays null when reading or decoding fails, so showImage then leaves the layout empty.
     */
    private Bitmap sourceBitmap;

    private RelativeLayout backLayout;
    private TextView saveView;
    private Bitmap previewBitmap;

    @Override
    public void initViews()
    {
        setContentView(R.layout.activity_clip_image);

        clipImageLayout = (ClipImageLayout) findViewById(R.id.cl_clipImageLayout);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        saveView = (TextView) findViewById(R.id.tv_save);
    }

    @Override
    public void loadData()
    {
        // Loading comes first so that showImage finds sourceBitmap already set.
        loadImageFromIntent();
        setClickListeners();
        showImage();
    }

    /**
     * 设置点击事件
     */
    private void setClickListeners()
    {
        saveView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * 显示图片
     */
    private void showImage()
    {
        if (sourceBitmap != null)
        {
            clipImageLayout.setImage(sourceBitmap);
        }
    }

    /**
     * 加载图片
     */
    private void loadImageFromIntent()
    {
        Uri uri = (Uri) getIntent().getParcelableExtra("uri");
        ContentResolver contentResolver = getContentResolver();
        try
        {
            // A missing extra or an unreadable stream throws into the catch below, which leaves
            // sourceBitmap null.
            InputStream inputStream = contentResolver.openInputStream(Uri.parse(uri.toString()));
            byte[] bytes = ImageUtils.readAllBytes(inputStream);
            sourceBitmap = ImageUtils.decodeSampledBitmap(getApplicationContext(), bytes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_save:
                saveClippedImage();
                break;
            default:
                break;
        }
        // finish runs after every click, so back simply closes the screen and save closes it after
        // writing, with whatever result saveClippedImage set.
        finish();
    }

    /**
     * 保存裁剪的图片
     */
    private void saveClippedImage()
    {
        // These are declared outside the try so the finally block can close and recycle whatever
        // was created before a failure.
        Bitmap clippedBitmap = null;
        InputStream inputStream = null;
        FileOutputStream clipFileOutputStream = null;
        try
        {
            // If clipping throws, all three stay null, and the null checks in finally skip them.
            clippedBitmap = clipImageLayout.clip();
            File clipFile = FileUtils.createImageFile();
            inputStream = ImageUtils.bitmapToStream(clippedBitmap);
            clipFileOutputStream = new FileOutputStream(clipFile);
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            byte buffer[] = new byte[4 * 1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1)
            {
                clipFileOutputStream.write(buffer, 0, length);
            }
            Intent intent = getIntent();
            // RESULT_OK is set only after the whole file has been written; any exception skips it,
            // so the caller gets no result, and the failure is told.
            intent.putExtra("bitmapFile", clipFile);
            setResult(RESULT_OK, intent);


        }
        catch (Exception e)
        {
            ToastUtils.show(this, "图片裁剪失败");
        }
        finally
        {
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (clipFileOutputStream != null)
                {
                    clipFileOutputStream.close();
                }
                // The clipped bitmap is recycled whether or not the write worked, since only the
                // file goes back to the caller.
                if (clippedBitmap != null && !clippedBitmap.isRecycled())
                {
                    clippedBitmap.recycle();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
