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
  // Bomb effects (GameScene): weapon type, position (follows the player), damage per frame, fade
  // level (0..1), 0 fade in / 1 attack / 2 fade out, spin in degrees, scroll offset, attack frame
  // count and two animation counters.
  int spriteId;
  float startX;
  float startY;
  float startSpeed;
  float alpha;
  int phase;
  float rotation;
  int lifeTicks;
  int frameCounter;
  int stateA;
  int stateB;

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
    spriteId = type;
    startX = x;
    startY = y;
    startSpeed = speed;
  }
}
