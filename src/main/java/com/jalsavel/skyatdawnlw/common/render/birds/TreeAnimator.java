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
import com.jalsavel.skyatdawnlw.common.render.geom.Position;

import java.util.ArrayList;
import java.util.Random;

public class TreeAnimator implements PaletteTinter.ColorListener{
	private final HillBackground settings;
	private final TreeType config;
	
	private final float offsetX;
	private final float offsetY;
	private float swayStrength = 10f;
	private float speed;
	private final boolean scaled;
	
	private final DepthLevel animator;
	private final SparrowController birdProvider;
	private final LeafSpawner effects;
	
	private com.b.a.f skeleton;                 //instance of skeleton, animations are applied to this
	private com.b.a.h skeletonData;             //contains skeleton info
	private com.b.a.a_2 windAnimation;
	
	private com.b.a.g hitTester;       //used for grabbing branches
	private float[] swayDirections;
	
	private boolean hasTarget;
	private int targetIndex=-1;
	private int frameCounter;
	private float windTime;
	private float shakeTime;
	
	private boolean windActive;
	private int windStrength;
	private boolean windLeft;
	private boolean branchFlag;
	private boolean effectsEnabled;
	private boolean birdsEnabled;
	
	private final Random random = new Random();
	private boolean boneLocked=false;
	private float bendAmount=0;
	private float fadeTimer = 1f;
	private boolean looping=false;
	
	private final ObjectFloatMap<com.b.a.a_2> shakeAnimations = new ObjectFloatMap<com.b.a.a_2>();
	private final ArrayList<Vector3> chain = new ArrayList<Vector3>();
	private final Array<com.b.a.d> events = new Array<com.b.a.d>();
	
	private final PaletteTinter listener = new PaletteTinter(this);
	
	public TreeAnimator(HillBackground settings, TreeType config, Position offset, float drawScale,
			DepthLevel animator, SparrowController birdProvider, com.badlogic.gdx.assets.AssetManager assets, ScreenLayout viewport){
		this.settings = settings;
		this.config = config;
		this.offsetX = offset.x;
		this.offsetY = offset.y;
		scaled = config.mirrored;
		swayStrength = scaled ? 5 : 10;
		
		this.animator = animator;
		if(config.flipped){
			if(birdProvider == null) throw new IllegalArgumentException("Treebirds cannot be null");
			this.birdProvider = birdProvider;
		}else this.birdProvider = null;
		this.effects = config.leaves.createLeaf(viewport, assets);
		
		final TextureAtlas model = config.loadSkeleton(assets);
		load(config.skeletonPath, model, viewport.scale * config.scale * drawScale);
	}
	
	public LeafSpawner getEffects(){
		return effects;
	}
	
	private void updateRoot(float elapsed){
		float x = offsetX + elapsed;
		skeleton.a(x);
	}
	
	public float getOffsetX(){
		return offsetX;
	}
	
	public float getOffsetY(){
		return offsetY;
	}
	
	public TreeType getSettings(){
		return config;
	}
	
	@Override
	public void accept(Color color){
		skeleton.d().set(color);
	}
	
	//OTHER METHODS
	private void load(String skeletonPath, TextureAtlas treeAtlas, float scale) {
		//prepare skeleton
		com.b.a.i json = new com.b.a.i(treeAtlas);
		json.a(scale);
		skeletonData = json.a(Gdx.files.internal(skeletonPath));
		skeleton = new com.b.a.f(skeletonData);
		hitTester = new com.b.a.g();
		swayDirections = new float[skeletonData.b().size];
		
		randomizeSigns();                                //fills swayDirections array
		skeleton.b(offsetY);
		updateRoot(0f);
	}

	public void reset(){
		skeletonData.a();
	}
	
	//--- WIND ANIMATION -----------------------------------------------------------------------------------------------------------------
	public void startWind(boolean isLeft, int maxStrength, int minStrength, float windTime){
		windLeft = isLeft;
		windStrength = maxStrength;
		
		//halve strength for scaled trees
		if(scaled){
			maxStrength /= 2;
			minStrength /= 2;
		}
		
		Array<com.b.a.a_2.i> windTranslations = new Array<com.b.a.a_2.i>();
		int numBones = skeletonData.b().size;
		int leaf = random.nextInt(numBones-2) + 2; //one random bone flings leaves
		
		for(int i=2; i<numBones; i++){                    //skip the first two bones
			//skip bones that already have a shake track
			if(!hasShakeFor(i)){
				int n = 22;                          //keyframes per track
				com.b.a.a_2.g track1 = new com.b.a.a_2.g(n);  //one track per bone
				track1.b(i);

				float amplitude = random.nextInt(maxStrength-minStrength+1) + minStrength;

				com.b.a.c_2 curBone = skeletonData.b().get(i);
				if(curBone.a().contains("branch")) amplitude /= 2;

				int offset = random.nextInt(10);
				for(int f=0; Gdx<n; f++){ //sway back and forth
					float y = 0;
					if(Gdx < n-offset)
						y = (float)Math.sin(6 * f * Math.PI / (n-1-offset)) * ((float)(n-1-offset-f)/(n-1-offset));
					else y = 0;
					y *= amplitude;
					if(!isLeft) y = -y;

					track1.a(Gdx, f * windTime / (n-1), y);

				}

				windTranslations.add(track1);

				//flings leaves if enabled
				if(i == leaf && branchFlag){
					com.b.a.b_2 bone = skeleton.b().get(i);
					float rotation = bone.d();
					com.b.a.c_2 node = skeletonData.b().get(i);
					//0.017453292519943295 converts degrees to radians
					float x = bone.k() + skeleton.e() - (node.b()/2f)*(float)Math.sin(rotation*0.017453292519943295);
					float y = bone.l() + skeleton.f() + (node.b()/2f)*(float)Math.cos(rotation*0.017453292519943295);
					int quantity = (int)(amplitude/2f + random.nextInt(2));
					if(quantity > 0){
						int force = (isLeft) ? -15 * maxStrength : 15 * maxStrength;
						effects.spawn(x, y, quantity, force);
					}
				}
			}
		}

		windAnimation = new com.b.a.a_2("wind", windTranslations, windTime);
		if(hasTarget || shakeAnimations.size <= 0) removeChainBones(windAnimation);
	}
	
	public void update(float delta){
		//check for wind animation first
		if(windActive){
			windTime += delta;
			if(windAnimation == null){
				startWind(true, 3, 1, 15);
				skeletonData.a(windAnimation);
			}

			windAnimation.a(skeleton, windTime, windTime, false, events);
			if(windAnimation.b() < windTime){
				windTime = 0;
				windActive = false;
			}
		}
		
		//check for any shake animations second
		for(ObjectFloatMap.Entry<com.b.a.a_2> curAnimation : shakeAnimations){
			shakeTime = curAnimation.value;
			shakeTime += delta;
			curAnimation.key.a(skeleton, shakeTime, shakeTime, false, events);
			shakeAnimations.put(curAnimation.key, shakeTime);
			if(curAnimation.key.b() < shakeTime){
				shakeAnimations.remove(curAnimation.key, Float.NaN);
			}
		}
		
		//update skeleton
		skeleton.a();
		skeleton.c(delta);
		this.updateState(delta);
	}
	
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
		for(com.b.a.b_2 bone : skeleton.b()){
			if(MathUtils.randomBoolean()){
				int index = skeletonData.b(bone.b().a());
				swayDirections[index] = -1;                   //start swaying left
			}else{
				int index = skeletonData.b(bone.b().a());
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
			final com.b.a.f sk = this.skeleton;
			boolean moved = false;
			
			final com.b.a.b_2 root = sk.b().get((int)chain.get(0).x);
			//57.29577951308232 converts radians to degrees
			float targetAngle = (float)(Math.atan2(newY - root.l() - sk.f(), newX - root.k() - sk.e()) * 57.29577951308232);
			
			if(root.d() > chain.get(0).z && targetAngle < 0){ //use 360 rep of target angle
				targetAngle += 360;
			}
			
			final int length = chain.size();
			for(int i=0;i<length;i++){
				final Vector3 current = chain.get(i);
				final Vector3 rootBone = chain.get(0);
				final com.b.a.b_2 bone = (com.b.a.b_2)sk.b().get((int)current.x);
				float bendAngle = (float)(Math.atan2(newY - bone.l() - sk.f(), newX - bone.k() - sk.e()) * 57.29577951308232);
				
				//modify by distance between tip and chain
				float bendIntensity = swayStrength * ((float)(length-i-1)/(length-1)) + 2; //falls to 2 at the last bone
				if(chain.size() == 1) bendIntensity = swayStrength; //single branch gets full strength

				float offset = bendAngle - chain.get(i).y;  //branch value that's been modified by chain
				offset %= 360;

				float coeff = 0.5f;
				if(bone.d() < -60f && bone.d() > -180f){
					if(offset < bone.d()) coeff = 1.8f;
				}else if(bone.d() > 60f && bone.d() < 180f){
					if(offset > bone.d()) coeff = 1.8f;
				}

				//more bend away from rest angle
				if(targetAngle > rootBone.y + rootBone.z){
					if(root.d() < rootBone.z){
						release();
						return;
					}
					offset = coeff * (bendIntensity/10f) + bone.d();
					bendAngle = chain.get(i).y + offset;
				}else if(targetAngle < rootBone.y + rootBone.z){
					if(root.d() > rootBone.z){
						release();
						return;
					}
					offset = bone.d() - coeff * (bendIntensity/10f);
					bendAngle = chain.get(i).y + offset;
				}

				if(Math.abs(bendAngle - current.y - current.z) < 1 + bendIntensity && current.y != 0){
					bone.a(bendAngle - current.y);
					sk.a();
					moved = true;

					//wake next branch if moveAngle is greater than 70% max and not max already
					if(i+1 != length){
						Vector3 next = chain.get(i+1);
						if(Math.abs(bendAngle - current.y - current.z) > bendIntensity*0.7f && next.y == 0){
							com.b.a.b_2 bone2 = sk.b().get((int)next.x);
							float bendAngle2 = (float)(Math.atan2(newY - bone2.l() - sk.f(), newX - bone2.k() - sk.e()) * 57.29577951308232);
							next.y = bendAngle2 - bone2.d();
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
		com.b.a.f sk = this.skeleton;
		com.b.a.h sd = this.skeletonData;
		com.b.a.g sh = this.hitTester;
		
		sh.a(sk, true);       //update bounds from the skeleton
		if(sh.a(curX, curY)){
			com.b.a.a.e slot = sh.b(curX, curY);
			if(slot != null){
				int boneIndex = sd.b(sd.c(slot.a()).a().a());                                //get bone index
				
				com.b.a.b_2 bone = sk.b().get(boneIndex);
				float original = bone.d();
				float offset = (float)(Math.atan2(curY - bone.l() - sk.f(), curX - bone.k() - sk.e()) * 57.29577951308232) - bone.d();
				chain.add(new Vector3(boneIndex, offset, original));
				
				bone = bone.c();    //get parent
				removeShakeFor(boneIndex);
				while(bone != null && !bone.b().a().contains("root")){
					boneIndex = sd.b(bone.b().a());
					original = bone.d();
					chain.add(new Vector3(boneIndex, 0f, original)); //set zero angle to default value
					
					bone = bone.c();                //get parent bone, next index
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
		for(ObjectFloatMap.Entry<com.b.a.a_2> shakeAnimation: shakeAnimations){
			for(com.b.a.a_2.i curTimeline: shakeAnimation.key.a()){
				com.b.a.a_2.g shakeTimeline = (com.b.a.a_2.g)curTimeline;
				if(shakeTimeline.a() == boneIndex){
					shakeAnimation.key.a().removeValue(shakeTimeline, false);
				}
			}
		}
	}
	
	private boolean hasShakeFor(int boneIndex){
		for(ObjectFloatMap.Entry<com.b.a.a_2> shakeAnimation: shakeAnimations){
			for(com.b.a.a_2.i curTimeline: shakeAnimation.key.a()){
				com.b.a.a_2.g shakeTimeline = (com.b.a.a_2.g)curTimeline;
				if(shakeTimeline.a() == boneIndex) return true;	
			}
		}
		return false;
	}
	
	private void addShakeTrack(ArrayList<Vector3> chain){
		Array<com.b.a.a_2.i> shakeList = new Array<com.b.a.a_2.i>();
		float frameRate = 3; //duration when the chain is empty
		int numFrames = 6;
		float tempPrev = 1f;
		
		for(Vector3 current: chain){
			if(skeleton.b().get((int)current.x).d() > current.z) tempPrev = -1f;
			
			if(current.y == 0f) numFrames = 2;
			else {
				numFrames = 6;
			}
			com.b.a.a_2.g shakeLeaf = new com.b.a.a_2.g(numFrames);
			float[] damp = {0.9f, -0.5f, 0.27f, -0.15f, 0f}; //each frame is multiplied by these values, size 5
			float prev = tempPrev;
			
			int boneIndex = (int)current.x;
			
			com.b.a.b_2 curBone = skeleton.b().get(boneIndex);
			com.b.a.c_2 data = skeletonData.b().get(boneIndex);
			float diff = Math.abs(curBone.d() - current.z);
			shakeLeaf.b(boneIndex);
			for(int f=0; Gdx<numFrames; f++){
				//value to apply
				float rVal = f*(5f/(numFrames-1));
				if(f == 0){
					float gVal = (current.y == 0f) ? current.z - curBone.d() : curBone.d() - data.c();
					shakeLeaf.a(Gdx, rVal, gVal);
					shakeLeaf.a(Gdx, 0.1f, 1f, 1f, 1f); //fade in
				}else if(f == numFrames-1 || current.y != 0f){
					float gVal = damp[f-1]/2f * diff;
					shakeLeaf.a(Gdx, rVal, gVal * prev);
					if(f != numFrames-1) shakeLeaf.a(Gdx, 0.1f, 0f, 0.9f, 1f);
				}
			}
			shakeList.add(shakeLeaf);
			frameRate = 5f;
		}
		
		com.b.a.a_2 shakeAnimation = new com.b.a.a_2("shakeBranch", shakeList, frameRate);
		shakeAnimations.put(shakeAnimation, 0f);
	}
	
	private void removeChainBones(com.b.a.a_2 animation){
		int[] chainBones = new int[chain.size()];
		int count = 0;
		for(Vector3 chainBone: chain){
			chainBones[count] = (int)chainBone.x;
			count++;
		}
		
		Array<com.b.a.a_2.i> tempList = animation.a();
		count = 0;
		com.b.a.a_2.g[] result = new com.b.a.a_2.g[tempList.size];
		for(com.b.a.a_2.i curTimeline: animation.a()){
			com.b.a.a_2.g curGroup = (com.b.a.a_2.g)curTimeline;
			boolean remove = false;
			for(int curNum: chainBones){
				if(curGroup.a() == curNum){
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
	
	public void release(){
		
		final ArrayList<Vector3> chain = this.chain;
		if(!chain.isEmpty()){
			final com.b.a.f sk = this.skeleton;
			final com.b.a.h sd = this.skeletonData;
			final Random random = this.random;
			
			addShakeTrack(chain);
		
			//find launch vector
			int index = (int)chain.get(0).x;
			com.b.a.b_2 bone = sk.b().get(index);
			com.b.a.c_2 node = sd.b().get(index);
			float rotation = bone.d();
			float launchX = bone.k() + sk.e() - (node.b()/2f)*(float)Math.sin(rotation*0.017453292519943295);
			float launchY = bone.l() + sk.f() + (node.b()/2f)*(float)Math.cos(rotation*0.017453292519943295);
			
			int winds = 0;
			if(windActive) winds = windLeft ? -windStrength*10 : windStrength*10;
			else winds = windLeft ? -windStrength*5 : windStrength*5;
			
			int diff = (int)(Math.abs(skeleton.b().get((int)chain.get(0).x).d() - chain.get(0).z)/2);
			if(diff >= 3){
				if(diff > 0){
					diff = diff/2 + random.nextInt(diff/2 + 2);
				}
			}else diff = 0;
			 
			//fling leaves if enabled
			if(diff > 0 && effectsEnabled) effects.spawn(launchX, launchY, diff, (int)winds);
			
			//fling birds if enabled and treebird controller provided
			if(birdProvider != null && birdsEnabled) birdProvider.fling(launchX, launchY, rotation);
			
			chain.clear();
			hasTarget = false;
			targetIndex = -1;
		}
	}
	
	public void applyFold(float yVal){
		if(windActive) removeChainBones(windAnimation); //adjusts wind animation while branch is being held
		for(com.b.a.b_2 bone: skeleton.b()){
			yVal *= swayDirections[skeletonData.b(bone.b().a())];
			int curIndex = skeletonData.b(bone.b().a());
			float rotation = skeletonData.b().get(curIndex).c();
			
			if(!boneLocked){
				float original = bone.d(); //get and store current rotation
				Vector3 tempChain = new Vector3(curIndex, 0f, original);
				chain.add(tempChain);
				removeShakeFor(curIndex);
			}
			
			//lock and update bone if not root
			if(!bone.b().a().contains("root")){
				bendAmount = (bone.d() - rotation) / swayStrength;

				//dampen the pull back toward rest
				bendAmount *= 0.3f;
				
				bone.a(bone.d() + yVal - bendAmount);
				skeleton.a();
			}
		}
		
		boneLocked = true;
	}
	
	public void syncRest(){
		if(chain.size() != 0){
			boneLocked = false;
			//follow and update chain with current skeleton values
			for(Vector3 chainNode: chain){
				for(com.b.a.b_2 bone: skeleton.b()){
					if(chainNode.x == skeletonData.b(bone.b().a())){
						chainNode.y = bone.d();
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
	
	public void render(com.badlogic.gdx.graphics.g2d.SpriteBatch m, RenderState tree, com.b.a.j r){
		listener.applyPalette(animator, tree);
		float elapsed = animator.mix(-settings.scrollOffset, tree.slideOffset);
		updateRoot(elapsed);
		r.a(m, skeleton);
	}

	public void setEffectsEnabled(boolean effectsEnabled){
		this.effectsEnabled = effectsEnabled;
	}

	public void setBranchFlag(boolean branchFlag){
		this.branchFlag = branchFlag;
	}

	public void setBirdsEnabled(boolean birdsEnabled){
		this.birdsEnabled = birdsEnabled;
	}
}
