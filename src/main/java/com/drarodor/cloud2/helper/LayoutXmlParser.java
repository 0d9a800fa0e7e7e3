/*
 * Builds entry tiles from a layout XML streamed by a SAX parser. Each UIView element becomes a
 * RelativeLayout. Nested UIImageView, UITitleLabel and UIDetailLabel elements become child views
 * whose size and offsets are scaled from a 640-unit design width to the screen width. startElement
 * creates and positions the current view, characters fills in the image source or the label text,
 * and endElement attaches children to the open tile or, when the UIView closes, adds an optional
 * badge and stores the tile. The shared currentView and rootLayout fields mean child elements must
 * sit inside a UIView.
 */
package com.drarodor.cloud2.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.DensityUtils;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppDataStore;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析布局XML，生成功能入口视图
 */
public class LayoutXmlParser extends DefaultHandler {
    private Context context;
    /**
     * Width in design units that the XML coordinates are written against; every position and size
     * is multiplied by screenWidth / DESIGN_WIDTH.
     */
    private static final int DESIGN_WIDTH = 640;
    /**
     * Stays null until startDocument runs, so getLayouts returns null before any parse.
     */
    private List<RelativeLayout> layouts = null;
    private RelativeLayout rootLayout;
    private String currentElement = null;
    private View currentView;
    private String currentText = null;
    private String pageId = null;
    private int screenWidth;

    /**
     * screenWidth is in pixels and drives both the layout scaling and the label text sizes.
     */
    public LayoutXmlParser(Context context, String pageId, int screenWidth) {
        this.context = context;
        this.pageId = pageId;
        this.screenWidth = screenWidth;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        rootLayout = null;
        // A fresh list for each document, so after a second parse getLayouts returns only the new
        // document's tiles.
        layouts = new ArrayList<>();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        switch (qName) {
            case "UIView":
                rootLayout = new RelativeLayout(context);
                // The tile is also the current view, so its own attributes (size, funcode, url,
                // isOpen) are applied below.
                currentView = rootLayout;
                rootLayout.setBackgroundResource(R.drawable.shape_bg_home_view);
                break;
            case "UIImageView":
                currentView = new ImageView(context);
                break;
            case "UITitleLabel":
                currentView = new TextView(context);
                ((TextView) currentView).setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 24 / 750);//大字体
                ((TextView) currentView).setTextColor(Color.rgb(70, 70, 70));//深灰色
                break;
            case "UIDetailLabel":
                currentView = new TextView(context);
                ((TextView) currentView).setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 18 / 750);//小字体
                ((TextView) currentView).setTextColor(Color.rgb(150, 150, 150));//浅灰色
                break;
        }

        //视图定位计算
        if (null != attributes && null != currentView) {
            // Any size or offset the element does not set stays 0.
            int viewWidth = 0;
            int viewHeight = 0;
            int viewX = 0;
            int viewY = 0;

            for (int i = 0; i < attributes.getLength(); i++) {
                switch (attributes.getQName(i)) {
                    case "width":
                        // Example: with screenWidth 1080, width="320" gives round(1080 * 320 /
                        // 640) = 540 px; height, x and y use the same factor, so proportions hold
                        // on any screen.
                        viewWidth = Math.round((float) screenWidth * Float.parseFloat(attributes.getValue(i)) / DESIGN_WIDTH);
                        break;
                    case "height":
                        viewHeight = Math.round((float) screenWidth * Float.parseFloat(attributes.getValue(i)) / DESIGN_WIDTH);
                        break;
                    case "x":
                        viewX = Math.round((float) screenWidth * Float.parseFloat(attributes.getValue(i)) / DESIGN_WIDTH);
                        break;
                    case "y":
                        viewY = Math.round((float) screenWidth * Float.parseFloat(attributes.getValue(i)) / DESIGN_WIDTH);
                        break;
                    case "funcode":
                        // funcode and url are kept as view tags under fixed ids, so other code can
                        // read them from the view.
                        currentView.setTag(R.id.tag_main_function_code, attributes.getValue(i));
                        break;
                    case "url":
                        currentView.setTag(R.id.tag_main_function_url, attributes.getValue(i));
                        break;
                    case "rgb": {
                        // Expects decimal "r,g,b" components, for example "70,70,70"; any other
                        // number of parts leaves the colour unchanged.
                        String[] arr = attributes.getValue(i).split(",");
                        if (arr.length == 3) {
                            int r = Integer.parseInt(arr[0]);
                            int g = Integer.parseInt(arr[1]);
                            int b = Integer.parseInt(arr[2]);
                            ((TextView) currentView).setTextColor(Color.rgb(r, g, b));
                        }
                    }
                    break;
                    // 是否开放
                    case "isOpen":
                        // An empty value counts as "1", which endElement treats as open and uses
                        // to badge the tile.
                        String isOpen = StringUtils.isNotEmpty(attributes.getValue(i)) ? attributes.getValue(i) : "1";
                        currentView.setTag(R.id.tag_main_function_isOpen, isOpen);
                        break;
                }
            }

            //设置View的位置
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            // x and y become the left and top margins, so children are offset from the tile's
            // top-left corner.
            params.setMargins(viewX, viewY, 0, 0);
            if (qName.equals("UIView")) {
                ((RelativeLayout) currentView).setLayoutParams(params);
            } else if (qName.equals("UIImageView")) {
                ((ImageView) currentView).setLayoutParams(params);
            } else if (qName.equals("UITitleLabel") || qName.equals("UIDetailLabel")) {
                ((TextView) currentView).setLayoutParams(params);
            }
        }

        // Remembered so characters knows which kind of element its text belongs to; endElement
        // clears it.
        currentElement = qName;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        /** 判断当前元素是哪一个，然后把它的值保存到相应字段 */
        if (null != currentElement && currentView != null) {
            // All spaces and newlines are removed, not just trimmed, so label text loses its inner
            // spaces and whitespace-only text between tags is ignored.
            currentText = new String(ch, start, length);
            currentText = currentText.replace(" ", "");
            currentText = currentText.replace("\n", "");
            if (currentText == null || currentText.equals("") || currentText.equals("\n")) {
                currentText = null;
                return;
            }

            if (currentElement.equals("UIImageView") && StringUtils.isNotEmpty(currentText)) {
                // For an image element, the text is the image source handed to ImageViewHelper
                // together with the download directory.
                ImageViewHelper.loadImageWithPlaceholder((ImageView) currentView, currentText, AppDataStore.getDownloadDir(), 0);
            } else if (currentElement.equals("UITitleLabel")) {
                ((TextView) currentView).setText(currentText);
                // The title text also becomes the tile's name tag, so the whole tile carries its
                // title.
                rootLayout.setTag(R.id.tag_main_function_name, currentText);
            } else if (currentElement.equals("UIDetailLabel")) {
                ((TextView) currentView).setText(currentText);
            }
        }

        currentText = null;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // Cleared first so that whitespace after a closing tag is not applied to the last view.
        currentElement = null;
        switch (qName) {
            case "UIView":
                //开放状态为"1"时在右上角添加角标
                String isOpen = (String) rootLayout.getTag(R.id.tag_main_function_isOpen);
                if ("1".equals(isOpen)) {
                    ImageView imageView = new ImageView(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    int space = DensityUtils.dpToPx(context, 0.5f);
                    // -1 is RelativeLayout.TRUE, which pins the badge to the right edge; with no
                    // vertical rule it sits at the top.
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    params.setMargins(space, space, space, space);
                    imageView.setLayoutParams(params);
                    imageView.setImageResource(R.drawable.new_coding_png);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    rootLayout.addView(imageView);
                }

                layouts.add(rootLayout);
                // Children are attached on their own end tags while the tile is still open, so the
                // tile is complete once stored here.
                rootLayout = null;
                break;
            case "UIImageView":
            case "UITitleLabel":
            case "UIDetailLabel":
                // Children are added in the order of their end tags, which sets their drawing
                // order inside the tile.
                rootLayout.addView(currentView);
                break;
        }
    }

    public List<RelativeLayout> getLayouts() {
        return layouts;
    }
}
