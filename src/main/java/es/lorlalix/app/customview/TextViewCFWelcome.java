/*
 * A TextView with the same attribute reading and font loading as TextViewCF, whose onDraw also
 * layers shadows and a vertical gradient onto the text. init captures the attribute strings once
 * at inflation. onDraw then decides on each frame which passes to paint, and it may call
 * super.onDraw twice, so a shadowed pass lies under a final gradient or rotated pass.
 */
package es.lorlalix.app.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import es.lorlalix.app.R;
import es.lorlalix.utils.Typefaces;

public class TextViewCFWelcome extends TextView {
    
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

	public TextViewCFWelcome(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public TextViewCFWelcome(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextViewCFWelcome(Context context) {
        super(context);
    }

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
        if (fontName!=null)
        	myTypeface = Typefaces.get(this.getContext(), "fonts/"+fontName);
       	else
       		myTypeface = Typefaces.get(this.getContext(), "fonts/helvetica.otf");
        setTypeface(myTypeface);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// sombraArriba takes precedence over the other shadow settings: it draws a thin black
    	// shadow one pixel above the glyphs, with no shader.
    	if (sombraArriba!=null) {
    		setShadowLayer(1.0F, 0.0F, -1.0F, Color.BLACK);    		
    		getPaint().setShader(null);
    		super.onDraw(canvas);
    	} else 
    		if (sombraAbajo==null) {
				if (colorSombra!=null && colorSombra.equals("blanco"))
					setShadowLayer(1.5F, 0.0F, 1.0F, Color.WHITE);
				else
					setShadowLayer(1.5F, 0.0F, 1.0F, Color.BLACK);	
    		
				getPaint().setShader(null);
				super.onDraw(canvas);	
    		}
		// The gradient pass drops the shadow and fills the glyphs from white at the top to light
		// gray at getHeight(), clamped outside that span.
		if (gradient!=null) {
			getPaint().clearShadowLayer();
			Shader textShader=new LinearGradient(0, 0, 0, getHeight(),
				        new int[]{Color.WHITE,Color.LTGRAY},
				        new float[]{0,1}, Shader.TileMode.CLAMP);
				getPaint().setShader(textShader);	   
			}
		// Rotation is applied after the first pass, so only the final draw is rotated.
		if (rotar!=null) {
			canvas.rotate(-Integer.valueOf(rotar));	
		}
		// This final pass always runs; without a gradient it uses whatever shadow and shader the
		// paint already holds.
		super.onDraw(canvas);
    }
}
