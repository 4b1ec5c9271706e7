package com.evrenex.android.authentication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class AnimatedImageView extends View {

  public final Context context;
  public Movie movie = null;
  public long startTime = 0;

  public AnimatedImageView(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public final void onDraw(Canvas canvas) {
    // Clears to fully transparent before the frame is drawn.
    canvas.drawColor(0x00000000);
    super.onDraw(canvas);

    // Update and draw the movie
    if(movie != null) {
      long currentTime = android.os.SystemClock.uptimeMillis();
      if(startTime == 0)
        startTime = currentTime;
      // Playback loops over the movie duration: 2500 ms after the first draw with a 1000 ms movie
      // gives frame time 500. A single-frame image (duration 0) stays at time 0.
      int duration = movie.duration();
      int relTime = duration > 0 ? (int) ((currentTime - startTime) % duration) : 0;
      movie.setTime(relTime);
      // Centres a 64-pixel-wide frame horizontally, top edge at 0.
      int x= (canvas.getWidth() - 64) / 2;
      int y=0;
      movie.draw(canvas,x, y);
      // Invalidating on every draw keeps the animation running as long as a movie is set.
      invalidate();
    }
  }

  public void setImageResource(int id) {
    InputStream in = context.getResources().openRawResource(id);
    movie = Movie.decodeStream(in);
    try {
      in.close();
    } catch (IOException e) {
    }
  }
}
