/*
 * Copies the color arrays, tick counters and four index values inherited from GlSprite into and
 * out of a Bundle, using the same key for each field in both directions.
 */
package com.lanvevan.movenmatch;

import android.os.Bundle;

class SavedStateSprite extends GlSprite {
	
	  SavedStateSprite(GameScene host, int width,
               int height, GlSprite.SpriteStyle spriteStyle)
	  {
	    super(host, width, height, spriteStyle);
	  }

	  /**
	   * With android.os.Bundle, a missing key gives null for an array and 0 for an int. Restoring
	   * from a bundle that saveState did not fill therefore clears these fields.
	   */
	  void restoreState(Bundle bundle)
	  {
	    this.colorR = bundle.getFloatArray("Vdl;ugstz");
	    this.colorG=  bundle.getFloatArray("Kqm]t>skwmx");
	    this.colorB=  bundle.getFloatArray("Fk}]Ijpn}j");
	    this.cycleTicks = bundle.getInt("Xhu]H`xvm]t>l`v_kn");
	    this.segmentTicks= bundle.getInt("Ggifm`Xhu]");
	    this.index0 = bundle.getInt("Ggifm`Mml]~+");
	    this.index1 =  bundle.getInt("Ggifm`Mml]~,");
	    this.index2 = bundle.getInt("Ggifm`Mml]~-");
	    this.index3 = bundle.getInt("Ggifm`Mml]~.");
	  }

  void saveState(Bundle bundle)
  {
    bundle.putFloatArray("Vdl;ugstz", this.colorR);
    bundle.putFloatArray("Kqm]t>skwmx", this.colorG);
    bundle.putFloatArray("Fk}]Ijpn}j", this.colorB);
    bundle.putInt("Xhu]H`xvm]t>l`v_kn", this.cycleTicks);
    bundle.putInt("Ggifm`Xhu]", this.segmentTicks);
    bundle.putInt("Ggifm`Mml]~+", this.index0);
    bundle.putInt("Ggifm`Mml]~,", this.index1);
    bundle.putInt("Ggifm`Mml]~-", this.index2);
    bundle.putInt("Ggifm`Mml]~.", this.index3);
  }
}
