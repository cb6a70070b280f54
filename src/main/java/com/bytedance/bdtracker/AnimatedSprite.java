package com.bytedance.bdtracker;

import android.graphics.Bitmap;

public final class AnimatedSprite {
  int counter;
  int delay;
  float velocityX;
  float velocityY;
  int lifetime;
  int type;
  Bitmap[] frames;
  float x;
  float y;
  float speed;
  int halfWidth;
  int halfHeight;
  float scale;
  boolean visible;
  byte frameIndex;
  byte frameTimer;

  public AnimatedSprite(int type, Bitmap[] frames, float x, float y, float speed) {
    this.type = type;
    this.frames = frames;
    this.x = x;
    this.y = y;
    this.speed = speed;
    // Half sizes come from the first frame, so frames must be non-empty and all frames are assumed
    // to share that size.
    halfWidth = this.frames[0].getWidth() / 2;
    halfHeight = this.frames[0].getHeight() / 2;
    scale = 1.0F;
    visible = true;
    frameIndex = 0;
    frameTimer = 0;
  }
}
