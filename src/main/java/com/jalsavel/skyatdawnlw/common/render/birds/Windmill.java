package com.jalsavel.skyatdawnlw.common.render.birds;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.draw.Point2f;

/** Class that represents a windmill */
public class Windmill implements PaletteTinter.ColorListener {

  /**
   * Set once a drag has begun turning the blades by hand; cleared on release.
   */
  private boolean spinning;

  /** Is windmill touched? */
  private boolean touched;
  private int touchId;
  private float touchTime;

  /** Last touch angle */
  private float lastAngle;

  /**
   * Angle change since the previous drag event. The next draw applies it, then clears it.
   */
  private float spinVelocity;

  /** Current initial spin speed of the windmill */
  private float pendingSpin;

  /** Is this windmill currently being swinged? */
  private boolean swinging;

  /** Duration a windmill is swinging */
  private float swingDuration;

  /** Current elapsed time since windmill swinging started */
  private float swingElapsed;

  /** Damper to control windmill blades swinging movement */
  private final Damper damper;

  /**
   * Degrees per 60 Hz frame. Eased toward the settings target whenever the blades are not held.
   */
  private float spinSpeed = 1f;

  /** Reusable {@link Vector2} to help rotate and "spin" the windmill */
  private final Vector2 tmpVecA = new Vector2();

  private Vector2 tmpVecB = new Vector2();

  /** Windmill image */
  private final Sprite hub;

  /** List of windmill blades (3) */
  private final Sprite[] blades;
  private final float baseX;
  private final HillBackground hill;

  private final float spinFactor;
  private final float swingFactor;

  private float bladeX;
  private final float scale;

  private final float hubY;

  private final RenderSettings settings;

  private final DepthLevel depth;

  private final PaletteTinter tinter = new PaletteTinter(this);

  /**
   * Constructs a new Windmill object that scales to the given screen size
   *
   * @param assets {@link AssetManager} that loads the windmill atlas
   * @param info Basic type of windmill to create
   * @param offset Position of the windmill base
   * @param camera Screen layout information
   */
  public Windmill(
      AssetManager assets,
      HillBackground hill,
      WindmillType info,
      Point2f offset,
      float drawScale,
      DepthLevel depth,
      ScreenLayout camera,
      RenderSettings settings,
      boolean degradeGraphics) {

    this.hill = hill;
    this.settings = settings;

    this.baseX = offset.x;

    this.bladeX = baseX;

    this.scale = info.bladeScale * camera.scale * drawScale;
    this.depth = depth;
    // Negated, so a positive type speed gives a negative sprite rotation.
    this.spinFactor = -1f * info.spinSpeed;
    this.swingFactor = info.swingScale;
    this.damper = new Damper();
    // Starts settled at 1, so the spin multiplier is neutral until a kick.
    damper.setTarget(1f, false);

    float baseOffsetY = info.originY;
    float bladeOffsetY = info.hubOffsetY;
    float baseY = offset.y;

    TextureAtlas atlas = assets.get(info.atlasAsset);
    if (degradeGraphics) {

      // Filter texture to better display it properly
      for (Texture t : atlas.getTextures()) {
        if (t.getMagFilter() == Texture.TextureFilter.Linear
            && t.getMinFilter() == Texture.TextureFilter.Linear) {
          continue;
        }
        t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      }
    }
    hub = new Sprite(atlas.findRegion(info.baseRegion));
    hub.setPosition(bladeX, baseY);
    hub.setScale(scale);
    hub.setOrigin(hub.getWidth() / 2f, baseOffsetY);

    // Blade pivot height: the base y plus the hub height less hubOffsetY, times scale.
    this.hubY = offset.y + (hub.getHeight() - bladeOffsetY) * scale;

    blades = new Sprite[3];

    TextureAtlas.AtlasRegion bladeRegion = atlas.findRegion(info.bladeRegion);

    float baseRotation = (float) (Math.random() * 360);

    for (int i = 0; i < blades.length; i++) {
      blades[i] = new Sprite(bladeRegion);
      blades[i].setPosition(bladeX, hubY);
      blades[i].setOrigin(blades[i].getWidth() / 2f, baseOffsetY);
      blades[i].setScale(scale);
      // Three blades 120 degrees apart, sharing one random start angle.
      blades[i].rotate(i * 120 + baseRotation);
    }

    setOffset(0);
  }

  private void setOffset(float offsetX) {
    bladeX = baseX + offsetX;
    hub.setX(bladeX);
    for (Sprite blade : blades) {
      blade.setX(bladeX);
    }
  }

  @Override
  public void accept(Color color) {
    hub.setColor(color);
    for (int i = 0; i < blades.length; i++) {
      blades[i].setColor(color);
    }
  }

  /**
   * Causes this windmill to "swing" over a given period (and then will return to its original
   * state)
   *
   * @param swingIntensity Intensity of the swing
   * @param swingDuration Duration of the swing
   */
  void kick(float swingIntensity, float swingDuration) {
    swinging = true;
    swingElapsed = 0f;
    // Only half the given duration is spent swinging before the damper is sent back to 1.
    this.swingDuration = swingDuration / 2f;
    float percIntensity = swingFactor * swingIntensity;
    // Example: swingScale 2 and intensity 3 give a target of 1 + 6/6 = 2, doubling spin at the
    // peak.
    percIntensity /= 6f;
    damper.setTarget(1f + percIntensity, true);
  }

  private void stopSwing() {
    swinging = false;
    swingElapsed = 0f;
    swingDuration = 0f;
    damper.setTarget(1f, true);
  }

  public void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, RenderState state, float deltaTime) {
    tinter.applyPalette(depth, state);

    setOffset(depth.mix(-hill.scrollOffset, state.slideOffset));

    float targetSpinSpeed = spinFactor * settings.windmillSpeedCalculator.getWindmillSpeed();

    if (touched) {
      touchTime += deltaTime;
      // Holding the blades longer than 0.3 s stops them; a shorter tap leaves the speed alone.
      if (touchTime > 0.3f) {
        spinSpeed = 0f;
      }
    } else if (spinSpeed == 0f) {
      touchTime = 0f;
    }

    if (!touched) {
      // Moves 0.03 per frame and stops inside a ±0.03 band, so the speed never oscillates around
      // the target.
      if (spinSpeed > targetSpinSpeed + 0.03f) {
        spinSpeed -= 0.03f;
      } else if (spinSpeed < targetSpinSpeed - 0.03f) {
        spinSpeed += 0.03f;
      }
    }

    // If windmill is being touched, make it spin based on
    // touch events
    if (spinning) {
      for (int j = 0; j < 3; j++) {
        blades[j].rotate(spinVelocity * 0.5f);
      }
      spinVelocity = 0f;
    }
    if (swinging) {
      swingElapsed += deltaTime;
      if (swingElapsed >= swingDuration) {
        stopSwing();
      }
    }

    damper.step();
    float damperFactor = damper.current;

    if (spinSpeed != 0) {
      for (int i = 0; i < 3; i++) {
        // deltaTime * 60 keeps the speed in degrees per 60 Hz frame whatever the frame rate.
        blades[i].rotate(spinSpeed * (deltaTime * 60) * damperFactor);
      }
    }

    hub.draw(batch);
    for (int i = 0; i < 3; i++) {
      blades[i].draw(batch);
    }
  }

  public void touchDown(float screenX, float screenY, int pointer, int button) {
    // A new touch is ignored while a drag spin is in progress.
    if (!spinning && hitsBlade(screenX, screenY)) {
      touched = true;
      touchTime = 0f;
      touchId = pointer;
      stopSwing();
    }
  }

  public void touchUp(float screenX, float screenY, int pointer, int button) {
    if (touched && touchId == pointer) {
      touched = false;
      stopSwing();
      if (spinning) {

        // Make sure speed range is [-15, 15]
        if (pendingSpin > 15f) {
          pendingSpin = 15f;
        } else if (pendingSpin < -15f) {
          pendingSpin = -15f;
        }
        // Release speed is half the clamped drag delta, so at most 7.5.
        spinSpeed = pendingSpin * 0.5f;
        spinning = false;
        pendingSpin = 0;
      }
    }
  }

  public void touchDragged(float screenX, float screenY, int pointer) {
    if (touched) {
      if (touchId == pointer) {
        stopSwing();

        Vector2 touchStart = tmpVecA;

        touchStart.set(screenX - (bladeX + blades[0].getOriginX()), screenY - (hubY + blades[0].getOriginY()));

        // Prevent entering drag mode with very small diameter to rotation center
        if (touchStart.len() < 20f * scale) {
          return;
        }
        float currentAngle = touchStart.angle();
        if (!spinning) {
          spinning = true;
          lastAngle = currentAngle;
          pendingSpin = 0;
        } else {
          spinVelocity = currentAngle - lastAngle;
          lastAngle = currentAngle;
          // A jump over 340 degrees comes from the angle wrapping between 360 and 0, so it is
          // discarded.
          if (Math.abs(spinVelocity) > 340f) {
            spinVelocity = 0;
          }
          pendingSpin = spinVelocity;
        }
      }
    }
  }

  /**
   * A hit is a touch within one blade length of the pivot whose angle falls in some blade's
   * rotation window.
   */
  private boolean hitsBlade(float screenX, float screenY) {
    // Touch position relative to the blades' rotation center
    Vector2 world = tmpVecB;
    world.set(screenX - (bladeX + blades[0].getOriginX()), screenY - (hubY + blades[0].getOriginY()));

    if (world.len() < blades[0].getHeight() * scale) {
      // Now to check if the touch is one "intersecting" one of the
      // 3 arms
      float angle = world.angle();

      boolean rightSide = angle > 0 && angle < 90;
      float minAngle = angle - 120f;
      float maxAngle = angle - 60f;

      // Go negative angles only when on quadrant I

      minAngle = minAngle < 0 && !rightSide ? minAngle + 360f : minAngle;
      maxAngle = maxAngle < 0 && !rightSide ? maxAngle + 360f : maxAngle;
      for (int i = 0; i < blades.length; i++) {
        // Rotation grows without bound while spinning, so it is reduced modulo 360 here.
        float rotationAngle = blades[i].getRotation() % 360f;
        if (rotationAngle < 0 && !rightSide) {
          rotationAngle += 360;
        }
        if (minAngle < rotationAngle && maxAngle > rotationAngle) {
          return true;
        }
      }
    }
    return false;
  }

  public void update() {}

  /**
   * Eases current toward target by 2% of the remaining gap per step. It snaps to the target within
   * 0.001, or once current has passed it.
   */
  private class Damper {

    private volatile float target;
    private volatile float current;
    private volatile float velocity;
    private volatile boolean rising;
    private volatile boolean settled = true;
    private float smoothing = 0.02f;

    public void step() {
      float cget = current;
      final float range = target - cget;
      float amount = smoothing * (range);
      final float next;
      // Example: target 2 from current 1 steps to 1.02, then 1.0396, and so on.
      if (Math.abs(range) < 0.001f || rising && target < cget || !rising && target > cget) {
        next = target;
        settled = true;
      } else {
        next = cget + amount;
      }
      velocity = current - next;
      current = next;
    }

    public void setTarget(float target, boolean reset) {
      boolean differ = target != this.target;
      this.target = target;
      // When settled and not reset, the value jumps straight to the new target.
      if (reset || !settled) {
        settled = false;
      } else {
        current = target;
        settled = !differ;
      }
      // The direction is kept so step can snap once current moves past the target.
      rising = target >= current;
    }
  }
}
