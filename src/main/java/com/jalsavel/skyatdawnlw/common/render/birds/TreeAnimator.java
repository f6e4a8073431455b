/*
 * Animates one tree as a Spine skeleton: it loads the skeleton, plays generated wind and shake
 * rotation animations, lets a pointer grab and bend a branch, and draws the tree shifted by the
 * background scroll. Each update() applies the wind animation, then every shake animation at its
 * own elapsed time, then refreshes world transforms and runs the sway state machine in
 * updateState(). The chain list is the shared state: grabBranch() and applyFold() fill it,
 * moveTip() bends its bones, and release() turns it into a damped shake animation and clears it.
 * Bones held in the chain lose their shake timelines and are stripped from the wind animation, so
 * only the grab or fold code rotates them.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;
import com.jalsavel.skyatdawnlw.common.render.draw.Point2f;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import java.util.ArrayList;
import java.util.Random;

public class TreeAnimator implements PaletteTinter.ColorListener{
	private final HillBackground hill;
	private final TreeType config;
	
	private final float offsetX;
	private final float offsetY;
	/**
	 * Set to 10, or 5 for mirrored types; scales the grab bend intensity and the fold's pull back
	 * toward rest.
	 */
	private float swayStrength = 10f;
	/**
	 * Per-frame sway step in degrees that updateState() passes to applyFold().
	 */
	private float speed;
	/**
	 * Copied from config.mirrored; it halves wind amplitudes and sway strength.
	 */
	private final boolean scaled;
	
	private final DepthLevel depth;
	private final SparrowController birdProvider;
	private final ParticleEffectPool effects;
	
	private Skeleton skeleton;                 //instance of skeleton, animations are applied to this
	private SkeletonData skeletonData;             //contains skeleton info
	private Animation windAnimation;
	
	private SkeletonBounds hitTester;       //used for grabbing branches
	/**
	 * One sign per bone, indexed by bone data index: -1 or 1 for the fold sway direction.
	 */
	private float[] swayDirections;
	
	/**
	 * True from a successful grabBranch() until release().
	 */
	private boolean hasTarget;
	/**
	 * Pointer id that made the current grab, or -1 when nothing is held.
	 */
	private int targetIndex=-1;
	/**
	 * Counts fold frames; updateState() resets it on reaching 10.
	 */
	private int frameCounter;
	/**
	 * Seconds elapsed in the current wind animation.
	 */
	private float windTime;
	/**
	 * Scratch value holding the elapsed time of the shake animation being stepped.
	 */
	private float shakeTime;
	
	private boolean windActive;
	private int windStrength;
	private boolean windLeft;
	private boolean leavesWindEnabled;
	private boolean effectsEnabled;
	private boolean birdsEnabled;
	
	private final Random random = new Random();
	/**
	 * False until applyFold() has recorded every bone in the chain; syncRest() clears it again.
	 */
	private boolean boneLocked=false;
	private float bendAmount=0;
	/**
	 * Seconds since the tree last settled; looping sway only starts once this reaches 1.
	 */
	private float fadeTimer = 1f;
	private boolean looping=false;
	
	/**
	 * Each generated shake animation mapped to its own elapsed time; entries are dropped once it
	 * passes the animation's duration.
	 */
	private final ObjectFloatMap<Animation> shakeAnimations = new ObjectFloatMap<Animation>();
	/**
	 * One entry per held bone: x is the bone index, y the grab angle offset (0 marks a bone not
	 * yet pulled), z the rotation when grabbed, used as its rest angle.
	 */
	private final ArrayList<Vector3> chain = new ArrayList<Vector3>();
	private final Array<Event> events = new Array<Event>();
	
	/**
	 * The tinter is built with this instance as its colour listener.
	 */
	private final PaletteTinter tinter = new PaletteTinter(this);
	
	/**
	 * Stores placement and options, builds the leaf particle pool and loads the skeleton, so the
	 * tree is drawable as soon as this returns.
	 */
	public TreeAnimator(HillBackground hill, TreeType config, Point2f offset, float drawScale,
			DepthLevel depth, SparrowController birdProvider, com.badlogic.gdx.assets.AssetManager assets, ScreenLayout viewport){
		this.hill = hill;
		this.config = config;
		this.offsetX = offset.x;
		this.offsetY = offset.y;
		scaled = config.mirrored;
		swayStrength = scaled ? 5 : 10;
		
		this.depth = depth;
		if(config.hasBirds){
			// Types with birds must be given a controller; other types keep null, which release()
			// checks before flinging birds.
			if(birdProvider == null) throw new IllegalArgumentException("Treebirds cannot be null");
			this.birdProvider = birdProvider;
		}else this.birdProvider = null;
		this.effects = config.leaves.createLeaf(viewport, assets);
		
		final TextureAtlas model = config.loadSkeleton(assets);
		// Viewport, type and draw scales are multiplied into one skeleton scale.
		load(config.skeletonPath, model, viewport.scale * config.scale * drawScale);
	}
	
	public ParticleEffectPool getEffects(){
		return effects;
	}
	
	/**
	 * Shifts the skeleton to its fixed offset plus the scroll amount and recomputes world
	 * transforms so drawing and hit tests use the new position.
	 */
	private void updateRoot(float elapsed){
		skeleton.setX(offsetX + elapsed);
		skeleton.updateWorldTransform();
	}
	
	public float getOffsetX(){
		return offsetX;
	}
	
	public float getOffsetY(){
		return offsetY;
	}
	
	public TreeType getType(){
		return config;
	}
	
	@Override
	public void accept(Color color){
		skeleton.getColor().set(color);
	}
	
	//OTHER METHODS
	private void load(String skeletonPath, TextureAtlas treeAtlas, float scale) {
		//prepare skeleton
		SkeletonJson json = new SkeletonJson(treeAtlas);
		// The scale must be set before reading so bone lengths and attachments load already
		// scaled.
		json.setScale(scale);
		skeletonData = json.readSkeletonData(Gdx.files.internal(skeletonPath));
		skeleton = new Skeleton(skeletonData);
		hitTester = new SkeletonBounds();
		// Sized to the bone count so any bone data index is a valid slot.
		swayDirections = new float[skeletonData.getBones().size];
		
		randomizeSigns();                                //fills swayDirections array
		skeleton.setY(offsetY);
		updateRoot(0f);
	}

	public void reset(){
	}
	
	//--- WIND ANIMATION -----------------------------------------------------------------------------------------------------------------
	public void startWind(boolean isLeft, int maxStrength, int minStrength, float windTime){
		windLeft = isLeft;
		// Keeps the unhalved maximum; release() uses it for the leaf fling force.
		windStrength = maxStrength;
		
		//halve strength for scaled trees
		if(scaled){
			maxStrength /= 2;
			minStrength /= 2;
		}
		
		Array<Animation.Timeline> windTranslations = new Array<Animation.Timeline>();
		int numBones = skeletonData.getBones().size;
		// Picks an index in [2, numBones-1]; needs at least three bones, as nextInt rejects a
		// bound of zero or less.
		int leaf = random.nextInt(numBones-2) + 2; //one random bone flings leaves
		
		for(int i=2; i<numBones; i++){                    //skip the first two bones
			//skip bones that already have a shake track
			if(!hasShakeFor(i)){
				int n = 22;                          //keyframes per track
				Animation.RotateTimeline track1 = new Animation.RotateTimeline(n);  //one track per bone
				track1.setBoneIndex(i);

				// Uniform in [minStrength, maxStrength], so maxStrength must not be below
				// minStrength; for min 1, max 3 this is nextInt(3)+1, giving 1 to 3.
				float amplitude = random.nextInt(maxStrength-minStrength+1) + minStrength;

				BoneData curBone = skeletonData.getBones().get(i);
				if(curBone.getName().contains("branch")) amplitude /= 2;

				// The last offset frames stay at zero, so bones settle at different moments.
				int offset = random.nextInt(10);
				// Three sine cycles shrinking linearly to zero at frame n-1-offset; with offset 3
				// the divisor is 18, so frame 1 gives sin(π/3)·17/18 ≈ 0.82 of the amplitude.
				for(int f=0; f<n; f++){ //sway back and forth
					float y = 0;
					if(f < n-offset)
						y = (float)Math.sin(6 * f * Math.PI / (n-1-offset)) * ((float)(n-1-offset-f)/(n-1-offset));
					else y = 0;
					y *= amplitude;
					if(!isLeft) y = -y;

					// Frame times are spread evenly so frame 21 lands exactly at windTime.
					track1.setFrame(f, f * windTime / (n-1), y);

				}

				windTranslations.add(track1);

				//flings leaves if enabled
				if(i == leaf && leavesWindEnabled){
					Bone bone = skeleton.getBones().get(i);
					float rotation = bone.getRotation();
					BoneData node = skeletonData.getBones().get(i);
					//0.017453292519943295 converts degrees to radians
					float x = bone.getWorldX() - (node.getLength()/2f)*(float)Math.sin(rotation*0.017453292519943295);
					float y = bone.getWorldY() + (node.getLength()/2f)*(float)Math.cos(rotation*0.017453292519943295);
					// An amplitude of 3 gives 1 or 2 leaves.
					int quantity = (int)(amplitude/2f + random.nextInt(2));
					if(quantity > 0){
						// Uses maxStrength after halving, so scaled trees fling with half the
						// force.
						int force = (isLeft) ? -15 * maxStrength : 15 * maxStrength;
						effects.emit(x, y, quantity, force);
					}
				}
			}
		}

		windAnimation = new Animation("wind", windTranslations, windTime);
		// Chain bones are stripped so the wind doesn't fight a held or folding branch.
		if(hasTarget || shakeAnimations.size <= 0) removeChainBones(windAnimation);
	}
	
	public void update(float delta){
		//check for wind animation first
		if(windActive){
			windTime += delta;
			if(windAnimation == null){
				// If wind is switched on before any animation exists, a leftward 15-second wind of
				// strength 1 to 3 is built.
				startWind(true, 3, 1, 15);
				// windAnimation is never set back to null, so later wind bursts replay this same
				// animation unless startWind() is called again.
				skeletonData.getAnimations().add(windAnimation);
			}

			// lastTime equals time, so no events fire; the timelines just pose the bones at
			// windTime.
			windAnimation.apply(skeleton, windTime, windTime, false, events, 1f, false, false);
			// Once the duration is passed, wind stops and its clock resets for the next burst.
			if(windAnimation.getDuration() < windTime){
				windTime = 0;
				windActive = false;
			}
		}
		
		//check for any shake animations second
		ObjectFloatMap.Entries<Animation> shakes = shakeAnimations.entries();
		// Each shake animation advances by its own stored time rather than a shared clock.
		for(ObjectFloatMap.Entry<Animation> curAnimation : shakes){
			shakeTime = curAnimation.value;
			shakeTime += delta;
			curAnimation.key.apply(skeleton, shakeTime, shakeTime, false, events, 1f, false, false);
			shakeAnimations.put(curAnimation.key, shakeTime);
			if(curAnimation.key.getDuration() < shakeTime){
				// Removed through the entries iterator, which the map allows during this loop.
				shakes.remove();
			}
		}
		
		//update skeleton
		skeleton.updateWorldTransform();
		skeleton.update(delta);
		this.updateState(delta);
	}
	
	/**
	 * Sway state machine: while looping, applyFold() runs in bursts of ten frames with new signs
	 * each burst. When looping stops, the burst finishes, fadeTimer drops to 0, and that same call
	 * settles the tree through syncRest(); looping then restarts only after one more second.
	 */
	private void updateState(float delta){
		//increase weight of sway
		if(fadeTimer < 1f) fadeTimer += delta;
		
		if(frameCounter == 10){
			if(looping){
				randomizeSigns(); //new sway directions
				frameCounter = 0;
			}
			else{
				frameCounter = 0;
				fadeTimer = 0f; //reset speed of sway
			}
		}
		
		//apply sway
		if((looping && frameCounter == 0 && fadeTimer >= 1f) || frameCounter > 0){ //forces full frame
			applyFold(speed);
			frameCounter++;
		}else if(fadeTimer == 0) {
			syncRest();
			randomizeSigns(); //extra sign randomization everytime tree settles
		}
	}
	
	private void randomizeSigns(){
		// Each bone gets an independent coin flip between -1 and 1.
		for(Bone bone : skeleton.getBones()){
			if(MathUtils.randomBoolean()){
				int index = bone.getData().getIndex();
				swayDirections[index] = -1;                   //start swaying left
			}else{
				int index = bone.getData().getIndex();
				swayDirections[index] = 1;                    //start swaying right
			}
		}
	}

	public void setLooping(boolean looping){
		this.looping = looping;
	}

	public void setSpeed(float speed){
		this.speed = speed;
	}

	//MOVE TIPS
	public void moveTip(float newX, float newY, int pointer){
		if(this.hasTarget){
			final ArrayList<Vector3> chain = this.chain;
			final Skeleton sk = this.skeleton;
			boolean moved = false;
			
			// chain.get(0) is the grabbed tip bone, not the skeleton root.
			final Bone root = sk.getBones().get((int)chain.get(0).x);
			//57.29577951308232 converts radians to degrees
			float targetAngle = (float)(Math.atan2(newY - root.getWorldY(), newX - root.getWorldX()) * 57.29577951308232);
			
			// When the tip is already bent past its rest, a negative pointer angle is moved into
			// 0..360 so the comparison below doesn't wrap.
			if(root.getRotation() > chain.get(0).z && targetAngle < 0){ //use 360 rep of target angle
				targetAngle += 360;
			}
			
			final int length = chain.size();
			for(int i=0;i<length;i++){
				final Vector3 current = chain.get(i);
				final Vector3 rootBone = chain.get(0);
				final Bone bone = sk.getBones().get((int)current.x);
				float bendAngle = (float)(Math.atan2(newY - bone.getWorldY(), newX - bone.getWorldX()) * 57.29577951308232);
				
				//modify by distance between tip and chain
				float bendIntensity = swayStrength * ((float)(length-i-1)/(length-1)) + 2; //falls to 2 at the last bone
				// A single-bone chain would divide zero by zero and get NaN, so it is overwritten
				// here.
				if(chain.size() == 1) bendIntensity = swayStrength; //single branch gets full strength

				float offset = bendAngle - chain.get(i).y;  //branch value that's been modified by chain
				offset %= 360;

				// The step is 1.8 instead of 0.5 when a steeply rotated bone is being pulled
				// further the same way.
				float coeff = 0.5f;
				if(bone.getRotation() < -60f && bone.getRotation() > -180f){
					if(offset < bone.getRotation()) coeff = 1.8f;
				}else if(bone.getRotation() > 60f && bone.getRotation() < 180f){
					if(offset > bone.getRotation()) coeff = 1.8f;
				}

				//more bend away from rest angle
				if(targetAngle > rootBone.y + rootBone.z){
					if(root.getRotation() < rootBone.z){
						release();
						return;
					}
					// Rotates by a small step, e.g. 0.5·12/10 = 0.6 degrees per call for the tip.
					offset = coeff * (bendIntensity/10f) + bone.getRotation();
					bendAngle = chain.get(i).y + offset;
				}else if(targetAngle < rootBone.y + rootBone.z){
					if(root.getRotation() > rootBone.z){
						release();
						return;
					}
					offset = bone.getRotation() - coeff * (bendIntensity/10f);
					bendAngle = chain.get(i).y + offset;
				}

				// Applies the step only if the new rotation stays within 1 + bendIntensity degrees
				// of rest, and only for awake bones (non-zero y).
				if(Math.abs(bendAngle - current.y - current.z) < 1 + bendIntensity && current.y != 0){
					bone.setRotation(bendAngle - current.y);
					sk.updateWorldTransform();
					moved = true;

					//wake next branch if moveAngle is greater than 70% max and not max already
					if(i+1 != length){
						Vector3 next = chain.get(i+1);
						// Past 70% of the allowed bend, the next parent is woken by giving it its
						// own pointer offset; for intensity 12 that is 8.4 degrees.
						if(Math.abs(bendAngle - current.y - current.z) > bendIntensity*0.7f && next.y == 0){
							Bone bone2 = sk.getBones().get((int)next.x);
							float bendAngle2 = (float)(Math.atan2(newY - bone2.getWorldY(), newX - bone2.getWorldX()) * 57.29577951308232);
							next.y = bendAngle2 - bone2.getRotation();
						}else if(Math.abs(bendAngle - current.y - current.z) < bendIntensity*0.7f && i+1 != length && next.y != 0){
							next.y = 0f;
						}
					}
				}
			}
			
			//drops if no bone could be moved
			if(!moved){
				release();
			}		
		}
	}

	//SETUP METHODS - clicking and grabbing a leaf tip
	public boolean grabBranch(float curX, float curY, int pointer){
		boolean clickOnCanopy = false;                
		ArrayList<Vector3> chain = this.chain;
		Skeleton sk = this.skeleton;
		SkeletonData sd = this.skeletonData;
		SkeletonBounds sh = this.hitTester;
		
		// Bounds must be refreshed from the current pose, including the AABB used by the quick
		// check below.
		sh.update(sk, true);       //update bounds from the skeleton
		if(sh.aabbContainsPoint(curX, curY)){
			BoundingBoxAttachment slot = sh.containsPoint(curX, curY);
			if(slot != null){
				// The attachment's name is looked up as a slot name, so each bounding box must
				// share its slot's name.
				int boneIndex = sd.findSlot(slot.getName()).getBoneData().getIndex();                                //get bone index
				
				Bone bone = sk.getBones().get(boneIndex);
				float original = bone.getRotation();
				float offset = (float)(Math.atan2(curY - bone.getWorldY(), curX - bone.getWorldX()) * 57.29577951308232) - bone.getRotation();
				// Only the tip gets a non-zero offset, so it alone is awake at first.
				chain.add(new Vector3(boneIndex, offset, original));
				
				bone = bone.getParent();    //get parent
				removeShakeFor(boneIndex);
				// Stops at the first ancestor whose name contains root, so that bone is never
				// added to the chain.
				while(bone != null && !bone.getData().getName().contains("root")){
					boneIndex = bone.getData().getIndex();
					original = bone.getRotation();
					chain.add(new Vector3(boneIndex, 0f, original)); //set zero angle to default value
					
					bone = bone.getParent();                //get parent bone, next index
					removeShakeFor(boneIndex);
				}
				
				//if wind is active, remove chain bones from wind animation
				if(windActive) removeChainBones(windAnimation);
				
				hasTarget = true;
				targetIndex = pointer;
				clickOnCanopy = true;
			}
		}
		
		return clickOnCanopy;
	}
	
	//--- BRANCH FALL METHODS ------------------------------------------------------------------------------------------------------------
	private void removeShakeFor(int boneIndex){
		for(ObjectFloatMap.Entry<Animation> shakeAnimation: shakeAnimations){
			for(Animation.Timeline curTimeline: shakeAnimation.key.getTimelines()){
				// Shake animations hold only rotation timelines, so the cast matches what
				// addShakeTrack() builds.
				Animation.RotateTimeline shakeTimeline = (Animation.RotateTimeline)curTimeline;
				if(shakeTimeline.getBoneIndex() == boneIndex){
					shakeAnimation.key.getTimelines().removeValue(shakeTimeline, false);
				}
			}
		}
	}
	
	private boolean hasShakeFor(int boneIndex){
		for(ObjectFloatMap.Entry<Animation> shakeAnimation: shakeAnimations){
			for(Animation.Timeline curTimeline: shakeAnimation.key.getTimelines()){
				Animation.RotateTimeline shakeTimeline = (Animation.RotateTimeline)curTimeline;
				if(shakeTimeline.getBoneIndex() == boneIndex) return true;	
			}
		}
		return false;
	}
	
	/**
	 * Builds one 5-second shake animation from the chain: each bone springs back from its current
	 * bend with damped swings, awake bones over six keys and sleeping bones over two.
	 */
	private void addShakeTrack(ArrayList<Vector3> chain){
		Array<Animation.Timeline> shakeList = new Array<Animation.Timeline>();
		float frameRate = 3; //duration when the chain is empty
		int numFrames = 6;
		float tempPrev = 1f;
		
		for(Vector3 current: chain){
			// The swings start opposite to the bone's displacement from rest.
			tempPrev = (skeleton.getBones().get((int)current.x).getRotation() > current.z) ? -1f : 1f;
			
			if(current.y == 0f) numFrames = 2;
			else {
				numFrames = 6;
			}
			Animation.RotateTimeline shakeLeaf = new Animation.RotateTimeline(numFrames);
			float[] damp = {0.9f, -0.5f, 0.27f, -0.15f, 0f}; //each frame is multiplied by these values, size 5
			float prev = tempPrev;
			
			int boneIndex = (int)current.x;
			
			Bone curBone = skeleton.getBones().get(boneIndex);
			BoneData data = skeletonData.getBones().get(boneIndex);
			float diff = Math.abs(curBone.getRotation() - current.z);
			shakeLeaf.setBoneIndex(boneIndex);
			for(int f=0; f<numFrames; f++){
				//value to apply
				float rVal = f*(5f/(numFrames-1));
				if(f == 0){
					// The first key holds the bone's present offset so the shake starts from the
					// pose it was released in.
					float gVal = (current.y == 0f) ? current.z - curBone.getRotation() : curBone.getRotation() - data.getRotation();
					shakeLeaf.setFrame(f, rVal, gVal);
					shakeLeaf.setCurve(f, 0.1f, 1f, 1f, 1f); //fade in
				}else if(f == numFrames-1 || current.y != 0f){
					float gVal = damp[f-1]/2f * diff;
					shakeLeaf.setFrame(f, rVal, gVal * prev);
					if(f != numFrames-1) shakeLeaf.setCurve(f, 0.1f, 0f, 0.9f, 1f);
				}
			}
			shakeList.add(shakeLeaf);
			// Any bone in the chain makes the duration 5; 3 would only remain for an empty chain.
			frameRate = 5f;
		}
		
		Animation shakeAnimation = new Animation("shakeBranch", shakeList, frameRate);
		shakeAnimations.put(shakeAnimation, 0f);
	}
	
	/**
	 * Rebuilds the animation's timeline list in place without any timeline for a bone in the
	 * chain.
	 */
	private void removeChainBones(Animation animation){
		int[] chainBones = new int[chain.size()];
		int count = 0;
		for(Vector3 chainBone: chain){
			chainBones[count] = (int)chainBone.x;
			count++;
		}
		
		Array<Animation.Timeline> tempList = animation.getTimelines();
		count = 0;
		Animation.RotateTimeline[] result = new Animation.RotateTimeline[tempList.size];
		for(Animation.Timeline curTimeline: animation.getTimelines()){
			Animation.RotateTimeline curGroup = (Animation.RotateTimeline)curTimeline;
			boolean remove = false;
			for(int curNum: chainBones){
				if(curGroup.getBoneIndex() == curNum){
					remove = true;
					break;
				}
			}

			if(!remove){
				result[count] = curGroup;
				count++;
			}
		}

		tempList.clear();
		tempList.addAll(result, 0, count);
	}
	
	/**
	 * Ends a grab or fold: turns the chain into a shake animation, flings leaves and birds from
	 * the tip, then clears the grab state; does nothing on an empty chain.
	 */
	public void release(){
		
		final ArrayList<Vector3> chain = this.chain;
		if(!chain.isEmpty()){
			final Skeleton sk = this.skeleton;
			final SkeletonData sd = this.skeletonData;
			final Random random = this.random;
			
			// Must run before chain.clear(), as the shake is built from the chain's rest angles.
			addShakeTrack(chain);
		
			//find launch vector
			int index = (int)chain.get(0).x;
			Bone bone = sk.getBones().get(index);
			BoneData node = sd.getBones().get(index);
			float rotation = bone.getRotation();
			float launchX = bone.getWorldX() - (node.getLength()/2f)*(float)Math.sin(rotation*0.017453292519943295);
			float launchY = bone.getWorldY() + (node.getLength()/2f)*(float)Math.cos(rotation*0.017453292519943295);
			
			int winds = 0;
			// windStrength is the last maximum given to startWind(), so before any wind the force
			// is 0.
			if(windActive) winds = windLeft ? -windStrength*10 : windStrength*10;
			else winds = windLeft ? -windStrength*5 : windStrength*5;
			
			// A 14-degree bend gives 7, then 3 + nextInt(5), i.e. 3 to 7 leaves; bends under 6
			// degrees fling none.
			int diff = (int)(Math.abs(skeleton.getBones().get((int)chain.get(0).x).getRotation() - chain.get(0).z)/2);
			if(diff >= 3){
				if(diff > 0){
					diff = diff/2 + random.nextInt(diff/2 + 2);
				}
			}else diff = 0;
			 
			//fling leaves if enabled
			if(diff > 0 && effectsEnabled) effects.emit(launchX, launchY, diff, winds);
			
			//fling birds if enabled and treebird controller provided
			if(birdProvider != null && birdsEnabled) birdProvider.fling(launchX, launchY, rotation);
			
			chain.clear();
			hasTarget = false;
			targetIndex = -1;
		}
	}
	
	/**
	 * Rotates every non-root bone by yVal in its sway direction minus a pull back toward its setup
	 * rotation; the first call of a cycle also records every bone in the chain.
	 */
	public void applyFold(float yVal){
		if(windActive) removeChainBones(windAnimation); //adjusts wind animation while branch is being held
		for(Bone bone: skeleton.getBones()){
			float sign = swayDirections[bone.getData().getIndex()];
			int curIndex = bone.getData().getIndex();
			float rotation = skeletonData.getBones().get(curIndex).getRotation();
			
			// Recorded once per lock cycle, so the chain isn't refilled every frame.
			if(!boneLocked){
				float original = bone.getRotation(); //get and store current rotation
				Vector3 tempChain = new Vector3(curIndex, 0f, original);
				chain.add(tempChain);
				removeShakeFor(curIndex);
			}
			
			//lock and update bone if not root
			if(!bone.getData().getName().contains("root")){
				bendAmount = (bone.getRotation() - rotation) / swayStrength;

				//dampen the pull back toward rest
				bendAmount *= 0.3f;
				
				bone.setRotation(bone.getRotation() + yVal * sign - bendAmount);
				skeleton.updateWorldTransform();
			}
		}
		
		boneLocked = true;
	}
	
	/**
	 * Stores each chain bone's current rotation as its offset, which marks every bone awake, then
	 * releases so the fold shakes back to rest; also unlocks the next fold cycle.
	 */
	public void syncRest(){
		if(chain.size() != 0){
			boneLocked = false;
			//follow and update chain with current skeleton values
			for(Vector3 chainNode: chain){
				for(Bone bone: skeleton.getBones()){
					if(chainNode.x == bone.getData().getIndex()){
						chainNode.y = bone.getRotation();
					}
				}
			}

			release();
		}
	}
	
	//GETTERS AND SETTERS------------------------------------------------------------------------------------------------------
	public int getTargetIndex(){
		return targetIndex;
	}
	
	public boolean isWindActive(){
		return windActive;
	}

	//END OF GETTERS AND SETTERS----------------------------------------------------------------------------------------------------------

	public void setWindActive(boolean windActive){
		this.windActive = windActive;
	}
	
	/**
	 * Tints the skeleton for its depth, repositions it for the current scroll and slide offsets,
	 * then draws it.
	 */
	public void render(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, RenderState state, SkeletonRenderer renderer){
		tinter.applyPalette(depth, state);
		float elapsed = depth.mix(-hill.scrollOffset, state.slideOffset);
		updateRoot(elapsed);
		renderer.draw(batch, skeleton);
	}

	public void setEffectsEnabled(boolean effectsEnabled){
		this.effectsEnabled = effectsEnabled;
	}

	public void setLeavesWindEnabled(boolean leavesWindEnabled){
		this.leavesWindEnabled = leavesWindEnabled;
	}

	public void setBirdsEnabled(boolean birdsEnabled){
		this.birdsEnabled = birdsEnabled;
	}
}
