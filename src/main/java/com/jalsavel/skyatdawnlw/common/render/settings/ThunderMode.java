/*
 * Thunder modes, each turning a FadeTimer, the render state and stopped/resumed flags into an int
 * alpha; NEVER returns 0 and ALWAYS 0xff on every call.
 */
package com.jalsavel.skyatdawnlw.common.render.settings;

import com.jalsavel.skyatdawnlw.common.render.FadeTimer;
import com.jalsavel.skyatdawnlw.common.render.RenderState;

public enum ThunderMode {

  // @formatter:off
  NEVER {
    @Override
    public int computeAlpha(FadeTimer fader, RenderState state, boolean stopped, boolean resumed) {
      return 0;
    }
  },
  RANDOM {
    @Override
    public int computeAlpha(FadeTimer fader, RenderState state, boolean stopped, boolean resumed) {
      if (stopped) {
        // on the first frame finish the fader right away, otherwise pause it
        if (state.firstFrame) {
          fader.finish();
        }
        else {
          fader.pause();
        }
      }
      // A new flash can start only once the alpha has dropped to 0, with a 0.0006 chance per call,
      // about one call in 1,667 on average.
      if (fader.getAlpha() <= 0 && Math.random() < 0.0006) {
        fader.start();
      }
      return fader.getAlpha();
    }
  },
  SMS {
    @Override
    public int computeAlpha(FadeTimer fader, RenderState state, boolean stopped, boolean resumed) {
      int alpha;
      // Unlike RANDOM, SMS reports 0 while stopped instead of the fader's alpha, and resumes the
      // fader only on a call where resumed is true.
      if (stopped) {
        fader.pause();
        alpha = 0;
      }
      else {
        if (resumed) {
          fader.resume();
        }
        alpha = fader.getAlpha();
      }
      return alpha;
    }
  },
  ALWAYS {
    @Override
    public int computeAlpha(FadeTimer fader, RenderState state, boolean stopped, boolean resumed) {
      return 0xff;
    }
  },
  ;
  // @formatter:on

  public static final ThunderMode DEFAULT = RANDOM;

  public abstract int computeAlpha(FadeTimer fader, RenderState state, boolean stopped, boolean resumed);

}
