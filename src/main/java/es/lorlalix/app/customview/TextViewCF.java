/*
 * A TextView that reads its styling from the CustomFontText attributes, loads a typeface by a path
 * under fonts/ and can draw itself rotated. Inflation from XML runs init once, which captures the
 * six attribute strings, then chooses and applies the font. After that, onDraw reads rotar on
 * every frame. The setters only change the stored strings; they do not reload the font or redraw.
 */
package es.lorlalix.app.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import es.lorlalix.app.R;
import es.lorlalix.utils.Typefaces;

public class TextViewCF extends TextView {
    
    private String fontName;
	private String gradient;
	private String sombraArriba;
	private String sombraAbajo;
	private String colorSombra;
	private String rotar;
    
	public String getColorSombra() {
		return colorSombra;
	}

	public void setColorSombra(String colorSombra) {
		this.colorSombra = colorSombra;
	}

	public String getSombraArriba() {
		return sombraArriba;
	}

	public void setSombraArriba(String sombraArriba) {
		this.sombraArriba = sombraArriba;
	}

	public String getSombraAbajo() {
		return sombraAbajo;
	}

	public void setSombraAbajo(String sombraAbajo) {
		this.sombraAbajo = sombraAbajo;
	}

	public String getGradient() {
		return gradient;
	}

	public void setGradient(String gradient) {
		this.gradient = gradient;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public TextViewCF(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public TextViewCF(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextViewCF(Context context) {
        // Construction from code skips init, so no attribute is read and no typeface is set here.
        super(context);
    }

    /**
     * A missing attribute comes back as null, and every later null check depends on that.
     */
    private void init(AttributeSet attrs) {
    	TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontText);
    	fontName =  a.getString(R.styleable.CustomFontText_fontName);
    	gradient =  a.getString(R.styleable.CustomFontText_gradient);
    	sombraArriba =  a.getString(R.styleable.CustomFontText_sombraArriba);
    	sombraAbajo =  a.getString(R.styleable.CustomFontText_sombraAbajo);
    	colorSombra =  a.getString(R.styleable.CustomFontText_colorSombra);
    	rotar =  a.getString(R.styleable.CustomFontText_rotar);
    	a.recycle();
    	
        Typeface myTypeface;
        // Without fontName the fallback is fonts/helvetica.otf; with fontName "x.ttf" the path
        // becomes fonts/x.ttf, so the attribute must include the file extension.
        if (fontName!=null)
        	myTypeface = Typefaces.get(this.getContext(), "fonts/"+fontName);
       	else
       		myTypeface = Typefaces.get(this.getContext(), "fonts/helvetica.otf");
        setTypeface(myTypeface);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
		// rotar is parsed as whole degrees on every draw and then negated, so "15" turns the text
		// 15 degrees counterclockwise about the view's top-left corner. A non-integer value throws
		// NumberFormatException here.
		if (rotar!=null) {
			canvas.rotate(-Integer.valueOf(rotar));	
		}
		super.onDraw(canvas);
    }
}
