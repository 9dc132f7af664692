/*
 * Stand-in for wasabeef richeditor-android (not served by any registry): a WebView holding one
 * contenteditable body, driven through a small "RE" script object built into the page. It does
 * what PublicRichEditor uses: placeholder, undo/redo, bold/italic/strike/underline, headings,
 * text and background colour, alignment, image insert, plus the page calls PublicRichEditor sends
 * itself through exec (prepareInsert, setTextBackgroundColor, setJustifyFull, insertVideoW,
 * getEnabledStyles). Calls made before the page has loaded are queued and run once it has.
 */
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The page is built in here, not loaded from the library's assets; the library's text-change and
 * style callbacks are absent.
 */
public class RichEditor extends WebView {

    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width,user-scalable=no\">"
            + "<style>#editor{min-height:100%;outline:0;}"
            + "#editor:empty:before{content:attr(placeholder);color:#9e9e9e;}"
            + "img,video{max-width:100%;}</style></head><body>"
            + "<div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var RE={};RE.editor=document.getElementById('editor');RE.range=null;"
            + "RE.exec=function(c,v){RE.restore();document.execCommand(c,false,v||null);};"
            + "RE.save=function(){var s=window.getSelection();if(s.rangeCount>0)RE.range=s.getRangeAt(0);};"
            + "RE.restore=function(){if(!RE.range)return;var s=window.getSelection();s.removeAllRanges();s.addRange(RE.range);};"
            + "document.addEventListener('selectionchange',RE.save);"
            + "RE.setPlaceholder=function(p){RE.editor.setAttribute('placeholder',p);};"
            + "RE.undo=function(){RE.exec('undo');};RE.redo=function(){RE.exec('redo');};"
            + "RE.setBold=function(){RE.exec('bold');};RE.setItalic=function(){RE.exec('italic');};"
            + "RE.setStrikeThrough=function(){RE.exec('strikeThrough');};RE.setUnderline=function(){RE.exec('underline');};"
            + "RE.setHeading=function(h){RE.exec('formatBlock','<h'+h+'>');};"
            + "RE.setTextColor=function(c){RE.exec('foreColor',c);};"
            + "RE.setTextBackgroundColor=function(c){RE.exec('hiliteColor',c);};"
            + "RE.setJustifyLeft=function(){RE.exec('justifyLeft');};RE.setJustifyCenter=function(){RE.exec('justifyCenter');};"
            + "RE.setJustifyRight=function(){RE.exec('justifyRight');};RE.setJustifyFull=function(){RE.exec('justifyFull');};"
            + "RE.prepareInsert=function(){RE.editor.focus();RE.restore();};"
            + "RE.insertImage=function(u,a){RE.exec('insertHTML','<img src=\"'+u+'\" alt=\"'+a+'\"/><br/>');};"
            + "RE.insertVideoW=function(v,p,w){RE.exec('insertHTML','<video src=\"'+v+'\" poster=\"'+p+'\" width=\"'+w+'\" controls></video><br/>');};"
            + "RE.getEnabledStyles=function(){var n=['bold','italic','strikeThrough','underline'],r=[];"
            + "for(var i=0;i<n.length;i++){if(document.queryCommandState(n[i]))r.push(n[i]);}return r.join(',');};"
            + "RE.getHtml=function(){return RE.editor.innerHTML;};"
            + "</script></body></html>";

    private boolean mLoaded;
    private final List<String> mPending = new ArrayList<>();

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mLoaded = true;
                for (String trigger : new ArrayList<>(mPending)) {
                    evaluateJavascript(trigger, null);
                }
                mPending.clear();
            }
        });
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
    }

    /**
     * Calls made before load are queued and replayed in order from onPageFinished; the library
     * instead retries each call after a short delay until the page is ready.
     */
    protected void exec(String trigger) {
        if (mLoaded) {
            evaluateJavascript(trigger, null);
        } else {
            mPending.add(trigger);
        }
    }

    private static String color(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * This stub escapes quotes and backslashes in text arguments; the library puts them into the
     * script as they are.
     */
    private static String quote(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("'", "\\'");
    }

    public void setPlaceholder(String placeholder) {
        exec("javascript:RE.setPlaceholder('" + quote(placeholder) + "');");
    }

    public void undo() {
        exec("javascript:RE.undo();");
    }

    public void redo() {
        exec("javascript:RE.redo();");
    }

    public void setBold() {
        exec("javascript:RE.setBold();");
    }

    public void setItalic() {
        exec("javascript:RE.setItalic();");
    }

    public void setStrikeThrough() {
        exec("javascript:RE.setStrikeThrough();");
    }

    public void setUnderline() {
        exec("javascript:RE.setUnderline();");
    }

    public void setHeading(int heading) {
        exec("javascript:RE.setHeading('" + heading + "');");
    }

    public void setTextColor(int color) {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.setTextColor('" + color(color) + "');");
    }

    public void setTextBackgroundColor(int color) {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.setTextBackgroundColor('" + color(color) + "');");
    }

    public void setAlignLeft() {
        exec("javascript:RE.setJustifyLeft();");
    }

    public void setAlignCenter() {
        exec("javascript:RE.setJustifyCenter();");
    }

    public void setAlignRight() {
        exec("javascript:RE.setJustifyRight();");
    }

    public void insertImage(String url, String alt) {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.insertImage('" + quote(url) + "', '" + quote(alt) + "');");
    }
}
