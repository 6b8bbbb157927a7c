/*
 * A Button that reads an optional fontName string from the CustomFontText styleable attributes
 * during XML inflation and exposes it through a getter and setter.
 */
package es.lorlalix.app.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import es.lorlalix.app.R;

public class ButtonViewCF extends Button {

    
	private String fontName;
	
    public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

    
	public ButtonViewCF(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public ButtonViewCF(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Construction from code skips init, so fontName stays null until setFontName is called.
     */
    public ButtonViewCF(Context context) {
        super(context);
    }

    /**
     * Every attribute is read before recycle, because the TypedArray goes back to a shared pool
     * and must not be read afterwards.
     */
    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontText);
        fontName =  a.getString(R.styleable.CustomFontText_fontName);
        a.recycle();
    }

}
