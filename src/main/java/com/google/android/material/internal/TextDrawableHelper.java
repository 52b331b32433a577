package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Manages properties of a drawable that allows for text drawing.
 */
public class TextDrawableHelper {

  /** Acts as a delegate for a {@link TextDrawableHelper}, for when text properties change. */
  public interface TextDrawableDelegate {

    /**
     * Notifies the delegate that the state of the drawable has changed.
     *
     * @param state The new state.
     */
    boolean onStateChange(int[] state);

    /**
     * Notifies the delegate that the text size has changed.
     */
    void onTextSizeChange();
    
    /**
     * Get state of the delegate
     *
     * @return Returns the state of the drawable
     */
    int[] getState();
  }

  /** Cached width of the last measured text */
  private float textWidth;

  /**
   * Held weakly so this helper never keeps the delegate alive; every use must null-check the
   * result of get().
   */
  private WeakReference<TextDrawableDelegate> delegateRef;

  private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

  private TextAppearance textAppearance;

  private final TextAppearanceFontCallback fontCallback =
      new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrieved(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
          // setTextAppearance already marks the width dirty and notifies the delegate after a
          // synchronous resolve, so doing it here would notify twice.
          if (fontResolvedSynchronously) {
            // Synchronously resolved fonts are ignored
            return;
          }
          // An asynchronously loaded typeface changes glyph widths, so the cached width must be
          // re-measured before the delegate lays out again.
          textWidthDirty = true;
          TextDrawableDelegate delegate = delegateRef.get();
          if (delegate != null) {
            delegate.onTextSizeChange();
          }
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
          // A failed load leaves a fallback typeface that may measure differently, so the same
          // invalidation applies.
          textWidthDirty = true;
          TextDrawableDelegate delegate = delegateRef.get();
          if (delegate != null) {
            delegate.onTextSizeChange();
          }
        }
      };

  /**
   * Starts dirty so the first getTextWidth call always measures.
   */
  private boolean textWidthDirty = true;

  /**
   * @param delegate A {@link TextDrawableDelegate} which should handle text size changes from this
   *     class.
   */
  public TextDrawableHelper(@Nullable TextDrawableDelegate delegate) {
    delegateRef = new WeakReference<>(null);
    setDelegate(delegate);
  }

  private float measureTextWidth(@Nullable CharSequence text) {
    // Null text measures as 0 rather than throwing.
    return (text == null) ? 0 : textPaint.measureText(text, 0, text.length());
  }

  /**
   * Returns the {@link TextAppearance} used for the text properties.
   *
   * @see TextAppearance
   */
  @Nullable
  public TextAppearance getTextAppearance() {
    return textAppearance;
  }

  /**
   * Returns the {@link TextPaint} used for text properties.
   */
  @NonNull
  public TextPaint getTextPaint() {
    return textPaint;
  }

  /**
   * Returns the text width of the specified text string.
   */
  public float getTextWidth(@Nullable String text) {
    // The cache is not keyed by text: a different string returns the old width until
    // setTextWidthDirty(true) is called.
    if (!textWidthDirty) {
      return textWidth;
    }

    textWidth = measureTextWidth(text);
    textWidthDirty = false;
    return textWidth;
  }

  /**
   * Sets the {@link TextDrawableDelegate} used for delegation.
   *
   * @param delegate The new delegate.
   */
  public void setDelegate(@Nullable TextDrawableDelegate delegate) {
    delegateRef = new WeakReference<>(delegate);
  }

  /**
   * Sets the {@link TextAppearance} used for the text properties.
   *
   * @see TextAppearance
   */
  public void setTextAppearance(@Nullable TextAppearance textAppearance, @NonNull Context context) {
    // Compared by reference, so passing the same instance again is a no-op even if its attributes
    // changed.
    if (this.textAppearance != textAppearance) {
      this.textAppearance = textAppearance;

      if (textAppearance != null) {
        textAppearance.updateMeasureState(context, textPaint, fontCallback);
        TextDrawableDelegate delegate = delegateRef.get();
        if (delegate != null) {
          // Copies the delegate's state onto the paint before updateDrawState, so the draw update
          // sees the current drawable state.
          textPaint.drawableState = delegate.getState();
        }
        textAppearance.updateDrawState(context, textPaint, fontCallback);
        textWidthDirty = true;
      }

      // The delegate is notified even when the appearance is cleared to null, although the width
      // is not marked dirty then.
      TextDrawableDelegate delegate = delegateRef.get();
      if (delegate != null) {
        delegate.onTextSizeChange();
        delegate.onStateChange(delegate.getState());
      }
    }
  }

  public void setTextWidthDirty(boolean textWidthDirty) {
    this.textWidthDirty = textWidthDirty;
  }

  public void updateTextPaintDrawState(@NonNull Context context) {
    // Throws NullPointerException if no text appearance has been set.
    textAppearance.updateDrawState(context, textPaint, fontCallback);
  }
}
