/**
 * Simulates one wrestler in a two-fighter match as a state machine keyed by the byte state, which
 * sets the sprite, part and head animations, movement, meters and attack checks. Each frame,
 * update() runs the cooldown and combo timers, then updateAnimation, processEvents and checkHits
 * in that order, then applies velocity and projects a ground point (shadow) and a raised point
 * (body) to the screen through the scene. render() draws the result and also advances the meter
 * bar, handling it when it fills. The two fighters hold each other through opponent and change
 * each other's states, positions, velocities, meters and collision slots directly, and they push
 * three-int events {type, value, value} onto each other's eventQueue. setState is the common entry
 * point: it resets per-state fields, records previousState and stateStartTime, and refreshes the
 * collision slots, so the head, sprites and parts must be loaded, and opponent assigned for most
 * states, before it runs.
 */
public final class Fighter
{
	/**
	 * Set once the current attack has connected or has been used up.
	 */
	public boolean hasHit;
	/**
	 * Frame at which the current state was entered.
	 */
	public long stateStartTime;
	/**
	 * Number of consecutive punches counted towards a combo.
	 */
	public byte comboCount;
	/**
	 * Frames left before a new attack may start.
	 */
	public byte cooldown;
	/**
	 * Frame of the last counted combo hit.
	 */
	public long lastHitTime;
	/**
	 * Set when the pending movement step collided with a limit, an obstacle or the opponent.
	 */
	public boolean blocked;
	/**
	 * Collision checks enabled for the current state, indexed by track slot
	 * (0 ring edge, 5 and 7 side limits, 6 back limit, 8 obstacle, 9 opponent).
	 */
	private boolean[] activeSlots;
	/**
	 * Last event taken from the queue.
	 */
	private int[] eventData;
	/**
	 * Facing direction: 0 or 2.
	 */
	public int facing;
	/**
	 * Draws the head mirrored.
	 */
	public boolean headMirrored;
	/**
	 * Draws the part sprite mirrored.
	 */
	public boolean partMirrored;
	/**
	 * Draws the head without the per-character horizontal offset.
	 */
	public boolean usesAltDraw;
	/**
	 * Current state.
	 */
	public byte state;
	/**
	 * Set while a swing animation plays backwards.
	 */
	public boolean swingBack;
	/**
	 * Set when the hold meter filled up during a grab.
	 */
	public boolean reachedEnd;
	/**
	 * Head animation, from the heads data; its frame is the pose.
	 */
	public SpriteAnimation head;
	/**
	 * Horizontal head offsets per character.
	 */
	private byte[] headOffsetX = {0,1,0,0,0,1,0,0,0,0,0,0,0,0,0};
	/**
	 * Vertical head offsets per character.
	 */
	private byte[] headOffsetY = {0,2,-1,-1,0,2,1,-2,0,0,1,-1,-1,-1,0};
	/**
	 * Head frame (0 to 3).
	 */
	public byte pose;
	/**
	 * Player's energy.
	 */
	public short energy;
	/**
	 * Cleared while the fighter is out of the ring.
	 */
	public boolean onGround;
	/**
	 * Set once the fighter has been pushed along by a throw.
	 */
	public boolean bounced;
	/**
	 * Set if this character is controlled by the player.
	 */
	public boolean isPlayer;
	/**
	 * Vertical offset added while a shared lift move plays.
	 */
	public int liftOffset;
	/**
	 * Per-frame step used by growing, lifting and sliding moves.
	 */
	public int recoil;
	/**
	 * Set when a two-step animation has done its first half.
	 */
	public boolean spent;
	/**
	 * Body part animations.
	 */
	public SpriteAnimation[] parts;
	/**
	 * Current part index, -1 when none is drawn.
	 */
	public byte partIndex;
	/**
	 * Player's max energy.
	 */
	public short maxEnergy;
	/**
	 * Short string description of this fighter.
	 */
	public String label;
	/**
	 * Reference to the opponent fighter character.
	 */
	public Fighter opponent;
	/**
	 * Reference to the fight scene.
	 */
	private FightScene stage;
	/**
	 * Pin count: -1 with no pin, advanced every 15 frames while pinned.
	 */
	public int pinCount;
	/**
	 * Frame at which the pin count started.
	 */
	private long timerBase;
	/**
	 * State held before the current one.
	 */
	public byte previousState;
	/**
	 * Set while the meter bar is shown.
	 */
	public boolean showMeter;
	/**
	 * Meter bar value.
	 */
	public int meterValue;
	/**
	 * Meter per-frame step.
	 */
	public int meterStep;
	/**
	 * Meter boundary max value.
	 */
	public int meterMax;
	/**
	 * Queued events.
	 */
	public EventQueue eventQueue;
	/**
	 * Horizontal screen position.
	 */
	public int screenX;
	/**
	 * Vertical screen position.
	 */
	public int screenY;
	/**
	 * Projected depth passed on to setScaledPosition.
	 */
	public int viewDepth;
	/**
	 * Shadow animation.
	 */
	public SpriteAnimation shadow;
	/**
	 * The Y location where the shadow is drawn.
	 */
	public int baseY;
	/**
	 * Target X when moving.
	 */
	public int targetX;
	/**
	 * Target Y when moving.
	 */
	public int targetY;
	/**
	 * Set when an impact effect should be shown.
	 */
	public boolean hitPending;
	/**
	 * Set when the impact was a finishing one.
	 */
	public boolean hitFlagged;
	/**
	 * Screen X of the last impact.
	 */
	public int hitX;
	/**
	 * Screen Y of the last impact.
	 */
	public int hitY;
	/**
	 * Current stamina.
	 */
	public byte stamina;
	/**
	 * Stamina recovery rate.
	 */
	public byte staminaRegen;
	/**
	 * Stamina max allowed value.
	 */
	public byte maxStamina;
	/**
	 * Missing stamina scaled to 0..256.
	 */
	private int missingStamina;
	/**
	 * Phase of the current move.
	 */
	public byte phase;
	/**
	 * Set once the fighter has used its finisher; cleared on entering 65.
	 */
	public boolean finisherUsed;
	/**
	 * Sprite animations used by this player.
	 */
	public SpriteAnimation[] sprites;
	/**
	 * Vertical sprite offsets per character.
	 */
	private byte[] spriteOffsetY = {0,1,-1,-1,0,1,1,-1,0,0,1,0,0,0,0};
	/**
	 * Current sprite index.
	 */
	public byte spriteIndex;
	/**
	 * Charge or stored value used by several moves.
	 */
	public int charge;
	/**
	 * Horizontal velocity.
	 */
	public int velX;
	/**
	 * Vertical velocity.
	 */
	public int velY;
	/**
	 * Character type.
	 */
	public short kind;
	/**
	 * Horizontal world position.
	 */
	public int posX;
	/**
	 * Height above the ground.
	 */
	public int heightOffset;
	/**
	 * Depth world position.
	 */
	public int posY;

	/**
	 * Constructs an instance of the fighter data structure.
	 * @param stage Reference to the fight scene.
	 * @param label Player's fighter name.
	 * @param character Player's character selection.
	 * @param initialX Starting X world position.
	 * @param facing Starting facing direction.
	 * @param isPlayer Set if this character is going to be controlled by the user.
	 */
	public Fighter(FightScene stage, String label, byte character, int initialX, int facing, boolean isPlayer, byte[] sprites, byte[] bios, byte[] pbios, byte[] pcfg)
	{

		// The scene is stored first because the shadow, head, sprite and part loaders all go
		// through stage.game.
		this.stage = stage;
		posX = initialX;
		heightOffset = 0;
		// The fighter starts on the ground at depth 380; only its X comes from the caller.
		posY = 380;
		comboCount = 0;
		cooldown = 0;
		this.label = label;
		energy = 0;
		maxEnergy = 200;
		kind = character;
		this.facing = facing;
		blocked = false;
		hasHit = false;
		spent = false;
		partMirrored = false;
		this.isPlayer = isPlayer;
		onGround = true;
		usesAltDraw = false;
		finisherUsed = false;
		// A pinCount of -1 means no pin count is running; entering state 18 sets it to 0 and
		// update counts it up.
		pinCount = -1;
		maxStamina = 100;
		// Stamina starts full. update() adds staminaRegen back every 15 frames, and beginMeter
		// reads it to size meters.
		stamina = maxStamina;
		staminaRegen = 2;
		// Starts with the meter hidden and all of its values zeroed, so render skips both the bar
		// and its advance until beginMeter sets a step.
		resetMeter();
		// Either fighter pushes int arrays of length three here, and processEvents takes at most
		// one of them per frame.
		eventQueue = new EventQueue(5,3);

		// These initial flags match the default branch of updateHitboxes: every check is on except
		// the ring-edge slot 0.
		activeSlots = new boolean[10];
		activeSlots[0] = false;
		activeSlots[5] = true;
		activeSlots[7] = true;
		activeSlots[6] = true;
		activeSlots[2] = true;
		activeSlots[3] = true;
		activeSlots[1] = true;
		activeSlots[4] = true;
		activeSlots[8] = true;
		activeSlots[9] = true;

		// Create the animation for the character shadow.
		shadow = this.stage.game.loadSprite(18);

		// Load the head and get the palette used by the other animations.
		int paletteId = loadHead(bios,sprites);

		// The sprites are loaded before the parts because loadParts ends by entering state 0,
		// which writes frame indices into sprites[spriteIndex] and parts[partIndex]. The head must
		// already exist for resetSprites.
		loadSprites(paletteId,pbios,sprites);

		// Create the part animations and enter the initial state.
		loadParts(paletteId,pcfg,sprites);

	}

	/**
	 * Enables or disables the collision checks for the current state.
	 */
	private void updateHitboxes()
	{

		// setState calls this only while onGround and after state holds the new value, so the
		// switch sees the state just entered. States 27, 28 and 32 turn off every check, so those
		// moves ignore the limits, the obstacle and the opponent.
		switch(state)
		{
		case 27:
		case 28:
		case 32:
			activeSlots[0] = false;
			activeSlots[5] = false;
			activeSlots[7] = false;
			activeSlots[6] = false;
			activeSlots[2] = false;
			activeSlots[3] = false;
			activeSlots[1] = false;
			activeSlots[4] = false;
			activeSlots[8] = false;
			activeSlots[9] = false;
			return;
		// State 34 turns off opponent collision for both fighters so the pair can move together;
		// the default branch turns the opponent's slot back on when this fighter leaves 34.
		case 34:
			activeSlots[0] = false;
			activeSlots[5] = true;
			activeSlots[7] = true;
			activeSlots[6] = true;
			activeSlots[2] = true;
			activeSlots[3] = true;
			activeSlots[1] = true;
			activeSlots[4] = true;
			activeSlots[8] = true;
			activeSlots[9] = false;
			opponent.activeSlots[9] = false;
			return;
		// State 35 is the only one that checks the ring edge in slot 0, and it drops the side and
		// back limits so the fighter can pass over them.
		case 35:
			activeSlots[0] = true;
			activeSlots[5] = false;
			activeSlots[7] = false;
			activeSlots[6] = false;
			activeSlots[2] = false;
			activeSlots[3] = false;
			activeSlots[1] = false;
			activeSlots[4] = false;
			activeSlots[8] = true;
			activeSlots[9] = true;
			return;
		// State 37 ignores the opponent like 34 does, but leaves the opponent's own slot
		// untouched.
		case 37:
			activeSlots[0] = false;
			activeSlots[5] = true;
			activeSlots[7] = true;
			activeSlots[6] = true;
			activeSlots[2] = true;
			activeSlots[3] = true;
			activeSlots[1] = true;
			activeSlots[4] = true;
			activeSlots[8] = true;
			activeSlots[9] = false;
			return;
		default:
			activeSlots[0] = false;
			activeSlots[5] = true;
			activeSlots[7] = true;
			activeSlots[6] = true;
			activeSlots[2] = true;
			activeSlots[3] = true;
			activeSlots[1] = true;
			activeSlots[4] = true;
			activeSlots[8] = true;
			activeSlots[9] = true;

			// Restore opponent's collision.
			if(previousState == 34) {
				// previousState already holds the state being left, because setState stores it
				// before calling here.
				opponent.activeSlots[9] = true;
			}
			return;
		}

	}

	/**
	 * Sets a state for the fighter.
	 * @param st The state.
	 */
	public final void setState(byte st)
	{

		// Both mirror flags are cleared on every change of state; only later animation steps set
		// them again.
		partMirrored = false;
		headMirrored = false;
		// State is assigned only after this switch, so in every case this.state still holds the
		// state being left. Values without a case, such as 56 and 57, fall to default and keep the
		// current animations.
		switch(st)
		{
		// States 0 (idle) and 28 stop all motion, drop any pin count and meter, and clear blocked.
		// Kinds above 10 use sprite and part 0, the others sprite and part 1.
		case 0:
		case 28:
			velX = 0;
			velY = 0;
			pinCount = -1;
			resetMeter();
			blocked = false;
			if (isLightweight())
			{
				spriteIndex = 0;
				partIndex = 0;
			}
			else
			{
				spriteIndex = 1;
				partIndex = 1;
			}
			pose = 0;
			resetSprites();
			// resetSprites has just zeroed these frames; idle starts on frame 1 instead.
			sprites[spriteIndex].frameIndex = 1;
			parts[partIndex].frameIndex = 1;
			// State 28 uses phase 8 and turns the fighter around, where 0 uses phase 5.
			if(st == 0) {
				phase = 5;
			} else {
				phase = 8;
				if(facing == 0) {
					facing = 2;
				} else {
					facing = 0;
				}
			}
			usesAltDraw = false;
			break;
		case 1:
			spriteIndex = 1;
			partIndex = 1;
			pose = 0;
			resetSprites();
			phase = 6;
			usesAltDraw = false;
			break;
		// States 2 and 38 share one punch animation. Clearing hasHit lets checkHits register one
		// hit for this punch.
		case 2:
		case 38:
			spriteIndex = 2;
			partIndex = 0;
			pose = 0;
			hasHit = false;
			resetSprites();
			phase = 3;
			usesAltDraw = false;
			break;
		case 3:
		case 39:
			spriteIndex = 4;
			partIndex = 3;
			pose = 0;
			resetSprites();
			hasHit = false;
			spent = false;
			phase = 3;
			usesAltDraw = false;
			// State 39 lunges 10 units per frame towards its facing, since facing 0 moves towards
			// negative X.
			if(st == 39) {
				if(facing == 0) {
					velX = -10;
				} else {
					velX = 10;
				}
			}
			break;
		case 4:
			spriteIndex = 3;
			partIndex = 0;
			pose = 0;
			resetSprites();
			phase = 9;
			usesAltDraw = false;
			break;
		// Against an opponent in state 3, 10 or 11 the stun uses sprite 17 with pose 3; against
		// anything else, sprite 5 with pose 1.
		case 5:
			if(opponent.state != 3 && opponent.state != 10 && opponent.state != 11) {
				spriteIndex = 5;
				pose = 1;
			} else {
				spriteIndex = 17;
				pose = 3;
			}
			partIndex = 5;
			resetSprites();
			phase = 0;
			usesAltDraw = false;
			break;
		// Facing follows the velocity already set: velX below 0 faces 0, and 0 or above faces 2.
		// Callers must set velX before entering this state.
		case 6:
			spriteIndex = 4;
			partIndex = 4;
			pose = 0;
			resetSprites();
			if(velX < 0) {
				facing = 0;
			} else {
				facing = 2;
			}
			phase = 7;
			usesAltDraw = false;
			if(isPlayer) {
				stage.resetEffects();
			}
			break;
		case 7:
			spriteIndex = 1;
			partIndex = 1;
			pose = 0;
			resetSprites();
			sprites[spriteIndex].frameIndex = 1;
			parts[partIndex].frameIndex = 1;
			hasHit = false;
			phase = 4;
			usesAltDraw = false;
			break;
		// State 8 also puts the opponent on part 2. The meter and reachedEnd are reset only when 8
		// is entered from another state, so re-entering 8 keeps the running meter.
		case 8:
			spriteIndex = 6;
			partIndex = 2;
			pose = 0;
			opponent.partIndex = 2;
			resetSprites();
			sprites[spriteIndex].frameIndex = 1;
			parts[partIndex].frameIndex = 1;
			hasHit = false;
			phase = 10;
			usesAltDraw = false;
			if(previousState != 8) {
				beginMeter(20);
				reachedEnd = false;
				showMeter = true;
				if(isPlayer) {
					stage.resetEffects();
				}
			}
			break;
		case 9:
			velX = 0;
			velY = 0;
			spriteIndex = 9;
			partIndex = 2;
			pose = 3;
			resetSprites();
			parts[partIndex].frameIndex = 1;
			phase = 1;
			faceOpponent();
			usesAltDraw = false;
			// this.state is the state being left, so a fighter coming out of the stun state 5
			// keeps its current meter instead of starting a new one.
			if(this.state != 5) {
				beginMeter(30);
			}
			break;
		case 10:
			spriteIndex = 7;
			partIndex = 2;
			resetSprites();
			parts[partIndex].frameIndex = 1;
			hasHit = false;
			phase = 4;
			usesAltDraw = false;
			swingBack = false;
			break;
		case 11:
			spriteIndex = 6;
			partIndex = 6;
			resetSprites();
			sprites[spriteIndex].frameIndex = 1;
			hasHit = false;
			phase = 4;
			usesAltDraw = false;
			break;
		// State 12 stops the fighter, shows a meter of base 25 and drops any queued events.
		case 12:
			velX = 0;
			velY = 0;
			spriteIndex = 8;
			partIndex = 1;
			pose = 3;
			resetSprites();
			parts[partIndex].frameIndex = 1;
			phase = 1;
			usesAltDraw = false;
			showMeter = true;
			beginMeter(25);
			eventQueue.clear();
			break;
		case 13:
			spriteIndex = 5;
			partIndex = 5;
			pose = 1;
			resetSprites();
			phase = 0;
			usesAltDraw = false;
			eventQueue.clear();
			break;
		case 14:
			velX = 0;
			velY = 0;
			spriteIndex = 5;
			partIndex = 5;
			pose = 2;
			sprites[spriteIndex].frameIndex = 3;
			parts[partIndex].frameIndex = 3;
			// The meter starts only on the first entry, so a repeated setState(14) does not
			// restart it.
			if(previousState != 14)
			{
				beginMeter(50);
				showMeter = true;
			}
			phase = 1;
			usesAltDraw = true;
			// A fighter lying at depth 384 or more is pulled 40 back, for example from 390 to 350.
			// States 42 and 43 do the same.
			if(posY >= 384) {
				posY -= 40;
			}
			break;
		case 15:
			spriteIndex = 5;
			partIndex = 5;
			pose = 1;
			sprites[spriteIndex].frameIndex = 2;
			parts[partIndex].frameIndex = 2;
			phase = 0;
			usesAltDraw = false;
			pinCount = -1;
			break;
		case 16:
			velX = 0;
			velY = 0;
			spriteIndex = 11;
			partIndex = 0;
			pose = 0;
			resetSprites();
			phase = 0;
			usesAltDraw = false;
			break;
		case 17:
			spriteIndex = 11;
			partIndex = -1;
			pose = 3;
			sprites[spriteIndex].frameIndex = 1;
			phase = 4;
			usesAltDraw = true;
			if(isPlayer) {
				stage.resetEffects();
			}
			break;
		case 18:
			velX = 0;
			velY = 0;
			spriteIndex = 5;
			partIndex = 5;
			pose = 2;
			sprites[spriteIndex].frameIndex = 3;
			parts[partIndex].frameIndex = 3;
			// The meter and the pin count start only on the first entry into 18, so repeated pins
			// keep counting from the same base.
			if(previousState != 18)
			{
				beginMeter(35);
				showMeter = true;
				// The pin count runs from here. update() adds one to pinCount every 15
				// frames.
				timerBase = stage.game.frameCount;
				pinCount = 0;
			}
			phase = 1;
			usesAltDraw = true;
			break;
		case 19:
			spriteIndex = 12;
			partIndex = 8;
			pose = 0;
			resetSprites();
			phase = 4;
			usesAltDraw = false;
			if(isPlayer) {
				stage.resetEffects();
			}
			break;
		// State 20 copies the opponent's facing and has no part; update then keeps its position
		// tied to the opponent.
		case 20:
			spriteIndex = 13;
			partIndex = -1;
			pose = 2;
			resetSprites();
			facing = opponent.facing;
			phase = 0;
			usesAltDraw = true;
			resetMeter();
			break;
		case 21:
			spriteIndex = 14;
			partIndex = 3;
			pose = 0;
			resetSprites();
			phase = 0;
			usesAltDraw = false;
			break;
		case 22:
			spriteIndex = 15;
			partIndex = 9;
			pose = 3;
			resetSprites();
			hasHit = false;
			phase = 4;
			usesAltDraw = false;
			break;
		case 23:
			spriteIndex = 13;
			partIndex = -1;
			pose = 2;
			resetSprites();
			phase = 0;
			usesAltDraw = true;
			break;
		case 24:
			spriteIndex = 16;
			partIndex = 4;
			pose = 0;
			resetSprites();
			phase = 4;
			usesAltDraw = false;
			if(isPlayer) {
				stage.resetEffects();
			}
			break;
		case 25:
			spriteIndex = 6;
			partIndex = 2;
			pose = 0;
			resetSprites();
			sprites[spriteIndex].frameIndex = 1;
			partMirrored = false;
			phase = 4;
			usesAltDraw = false;
			resetMeter();
			break;
		// State 26 slides 20 units per frame towards its facing. The meter of base 125 starts only
		// on first entry, and bounced is set again in update once the opponent throws it along.
		case 26:
			spriteIndex = 4;
			partIndex = 4;
			pose = 0;
			resetSprites();
			if(facing == 0) {
				velX = -20;
			} else {
				velX = 20;
			}
			if(previousState != 26) {resetMeter();beginMeter(125);}
			phase = 1;
			usesAltDraw = false;
			bounced = false;
			break;
		// State 27 gets no collision checks from updateHitboxes; processEvents stores the target X
		// in charge before entering it.
		case 27:
			spriteIndex = 19;
			partIndex = 10;
			pose = 0;
			resetSprites();
			phase = 0;
			usesAltDraw = false;
			if(isPlayer) {
				stage.resetEffects();
			}
			break;
		case 29:
			spriteIndex = 19;
			partIndex = 10;
			pose = 0;
			resetSprites();
			sprites[spriteIndex].frameIndex = 4;
			phase = 0;
			usesAltDraw = false;
			break;
		case 30:
			spriteIndex = 4;
			partIndex = 3;
			pose = 0;
			resetSprites();
			hasHit = false;
			sprites[spriteIndex].frameIndex = 1;
			parts[partIndex].frameIndex = 1;
			phase = 4;
			usesAltDraw = false;
			break;
		case 31:
			spriteIndex = 16;
			partIndex = 0;
			pose = 0;
			resetSprites();
			phase = 4;
			usesAltDraw = false;
			break;
		case 32:
			spriteIndex = 20;
			partIndex = -1;
			pose = 0;
			resetSprites();
			hasHit = false;
			phase = 4;
			usesAltDraw = false;
			break;
		// charge is reset here because checkHits grows it by recoil while the move runs, and
		// update raises the body by charge>>8.
		case 33:
			spriteIndex = 10;
			partIndex = 7;
			pose = 0;
			resetSprites();
			hasHit = false;
			phase = 4;
			charge = 0;
			usesAltDraw = false;
			if(isPlayer) {
				stage.resetEffects();
			}
			break;
		// State 34 puts both fighters on part 1; their velocities are set by processEvents right
		// after this call.
		case 34:
			spriteIndex = 6;
			partIndex = 1;
			opponent.partIndex = 1;
			pose = 0;
			resetSprites();
			sprites[spriteIndex].frameIndex = 1;
			phase = 10;
			usesAltDraw = false;
			break;
		case 35:
			// Coming from 26 the fighter takes part 7, which makes update move it and run the
			// height arc. From 20 the current animations are kept. From any other state it takes
			// part 2 at frame 1.
			if(this.state == 26) {
				spriteIndex = 10;
				partIndex = 7;
				pose = 0;
				resetSprites();
			} else if(this.state != 20) {
				spriteIndex = 10;
				partIndex = 2;
				pose = 0;
				resetSprites();
				parts[partIndex].frameIndex = 1;
			}
			phase = 0;
			velX = 0;
			velY = 0;
			// recoil 10 is the height step used by update's arc in states 35 and 36.
			recoil = 10;
			usesAltDraw = false;
			if(isPlayer) {
				stage.resetEffects();
			}
			break;
		case 36:
			spriteIndex = 10;
			partIndex = 7;
			pose = 0;
			resetSprites();
			phase = 0;
			velX = 0;
			velY = 0;
			recoil = 10;
			usesAltDraw = false;
			// Reaching the ropes sets this fighter's own count-out to 0.
			if(isPlayer) {
				// Reaching the ropes sets this fighter's own count-out to 0.
				stage.humanCountOut = 0;
			} else {
				stage.cpuCountOut = 0;
			}
			onGround = true;
			if(isPlayer) {
				stage.resetEffects();
			}
			break;
		case 37:
			spriteIndex = 11;
			partIndex = 1;
			pose = 0;
			resetSprites();
			phase = 0;
			// State 37 walks towards the middle: a fighter at positive X moves at -10, any other
			// at +10.
			if(posX > 0) {
				velX = -10;
			} else {
				velX = 10;
			}
			velY = 0;
			usesAltDraw = false;
			break;
		case 40:
			spriteIndex = 3;
			partIndex = 3;
			pose = 0;
			resetSprites();
			phase = 9;
			usesAltDraw = false;
			break;
		// State 41 stops the fighter, hides the meter and drops queued events; a grab against it
		// starts the kind-specific finishers.
		case 41:
			velX = 0;
			velY = 0;
			spriteIndex = 8;
			partIndex = 1;
			pose = 3;
			resetSprites();
			parts[partIndex].frameIndex = 1;
			phase = 0;
			usesAltDraw = false;
			showMeter = false;
			eventQueue.clear();
			break;
		case 42:
			velX = 0;
			velY = 0;
			spriteIndex = 5;
			partIndex = 5;
			pose = 2;
			sprites[spriteIndex].frameIndex = 3;
			parts[partIndex].frameIndex = 3;
			phase = 0;
			usesAltDraw = true;
			if(posY >= 384) {posY -= 40;}
			heightOffset = 0;
			break;
		// Unlike 42, state 43 keeps the current frame indices because it does not call
		// resetSprites.
		case 43:
			velX = 0;
			velY = 0;
			spriteIndex = 24;
			partIndex = 16;
			pose = 3;
			phase = 0;
			usesAltDraw = true;
			eventQueue.clear();
			if(posY >= 384) {posY -= 40;}
			break;
		// State 44 starts a lift finisher, so the lift offsets and steps of both fighters are
		// cleared before updateAnimation drives them.
		case 44:
			spriteIndex = 12;
			partIndex = 4;
			pose = 0;
			resetSprites();
			hasHit = false;
			phase = 0;
			usesAltDraw = false;
			finisherUsed = true;
			liftOffset = 0;
			recoil = 0;
			opponent.liftOffset = 0;
			opponent.recoil = 0;
			break;
		case 45:
			velX = 0;
			velY = 0;
			spriteIndex = 23;
			partIndex = 13;
			pose = 3;
			resetSprites();
			phase = 0;
			faceOpponent();
			usesAltDraw = false;
			break;
		case 46:
			spriteIndex = 6;
			partIndex = 1;
			pose = 0;
			resetSprites();
			sprites[spriteIndex].frameIndex = 1;
			parts[partIndex].frameIndex = 1;
			hasHit = false;
			phase = 0;
			usesAltDraw = false;
			finisherUsed = true;
			break;
		case 47:
			velX = 0;
			velY = 0;
			spriteIndex = 9;
			partIndex = 1;
			pose = 3;
			resetSprites();
			parts[partIndex].frameIndex = 1;
			phase = 0;
			faceOpponent();
			usesAltDraw = false;
			break;
		case 48:
			spriteIndex = 6;
			partIndex = 7;
			pose = 0;
			resetSprites();
			sprites[spriteIndex].frameIndex = 1;
			hasHit = false;
			phase = 0;
			usesAltDraw = false;
			finisherUsed = true;
			break;
		case 49:
			velX = 0;
			velY = 0;
			spriteIndex = 24;
			partIndex = 16;
			pose = 1;
			phase = 0;
			faceOpponent();
			usesAltDraw = false;
			break;
		case 50:
			spriteIndex = 6;
			partIndex = 7;
			pose = 0;
			resetSprites();
			sprites[spriteIndex].frameIndex = 1;
			hasHit = false;
			phase = 0;
			usesAltDraw = false;
			finisherUsed = true;
			break;
		// State 51 only stops and faces the opponent and keeps whatever animation is current.
		case 51:
			velX = 0;
			velY = 0;
			phase = 0;
			faceOpponent();
			usesAltDraw = false;
			break;
		case 52:
			spriteIndex = 28;
			partIndex = 4;
			pose = 0;
			resetSprites();
			hasHit = false;
			phase = 0;
			usesAltDraw = false;
			finisherUsed = true;
			break;
		case 53:
			velX = 0;
			velY = 0;
			// Facing 0 puts the fighter 48 units above the opponent's X, and faceOpponent then
			// leaves facing at 0; facing 2 puts it 48 below.
			posX = facing == 0? opponent.posX + 48 : opponent.posX - 48;
			spriteIndex = 29;
			partIndex = 6;
			pose = 0;
			resetSprites();
			phase = 0;
			faceOpponent();
			usesAltDraw = false;
			break;
		case 54:
			spriteIndex = 28;
			partIndex = 4;
			pose = 0;
			resetSprites();
			hasHit = false;
			phase = 0;
			usesAltDraw = false;
			finisherUsed = true;
			break;
		case 55:
			velX = 0;
			velY = 0;
			posX = facing == 0? opponent.posX + 48 : opponent.posX - 48;
			spriteIndex = 29;
			partIndex = 6;
			pose = 0;
			resetSprites();
			phase = 0;
			faceOpponent();
			usesAltDraw = false;
			break;
		case 58:
			velX = 0;
			velY = 0;
			spriteIndex = 23;
			partIndex = -1;
			resetSprites();
			phase = 0;
			faceOpponent();
			usesAltDraw = false;
			hasHit = false;
			finisherUsed = true;
			break;
		case 59:
			velX = 0;
			velY = 0;
			spriteIndex = 10;
			partIndex = 7;
			pose = 0;
			resetSprites();
			phase = 0;
			faceOpponent();
			usesAltDraw = false;
			finisherUsed = true;
			hasHit = false;
			break;
		case 60:
			velX = 0;
			velY = 0;
			spriteIndex = 4;
			partIndex = 13;
			pose = 0;
			resetSprites();
			phase = 0;
			faceOpponent();
			usesAltDraw = false;
			finisherUsed = true;
			hasHit = false;
			break;
		case 61:
			spriteIndex = 6;
			partIndex = 7;
			pose = 0;
			resetSprites();
			sprites[spriteIndex].frameIndex = 1;
			hasHit = false;
			phase = 0;
			usesAltDraw = false;
			finisherUsed = true;
			break;
		case 62:
			velX = 0;
			velY = 0;
			phase = 0;
			// State 62 keeps the current partIndex and only sets its frame to 2.
			parts[partIndex].frameIndex = 2;
			faceOpponent();
			usesAltDraw = false;
			break;
		case 63:
			spriteIndex = 28;
			partIndex = 4;
			pose = 0;
			resetSprites();
			hasHit = false;
			phase = 0;
			usesAltDraw = false;
			finisherUsed = true;
			break;
		case 64:
			velX = 0;
			velY = 0;
			posX = facing == 0? opponent.posX + 48 : opponent.posX - 48;
			spriteIndex = 29;
			partIndex = 6;
			pose = 0;
			resetSprites();
			phase = 0;
			faceOpponent();
			usesAltDraw = false;
			break;
		// State 65 clears finisherUsed; the caller sets recoil after this call, and checkHits sets
		// finisherUsed again on contact.
		case 65:
			spriteIndex = 17;
			partIndex = 20;
			pose = 3;
			resetSprites();
			hasHit = false;
			phase = 0;
			charge = 0;
			usesAltDraw = false;
			finisherUsed = false;
			if(isPlayer) {
				stage.resetEffects();
			}
			break;
		case 66:
			// The lunge direction comes from the facing held before faceOpponent turns the
			// fighter.
			if(facing == 0) {velX = -10;} else {velX = 10;}
			velY = 0;
			spriteIndex = 10;
			partIndex = 7;
			pose = 0;
			resetSprites();
			phase = 0;
			faceOpponent();
			usesAltDraw = false;
			finisherUsed = true;
			hasHit = false;
			break;
		default:
			break;
		}

		// stateStartTime anchors all the modulo timers in updateAnimation, so each new state
		// counts its steps from the frame it was entered.
		previousState = state;
		state = st;
		stateStartTime = stage.game.frameCount;
		// The collision flags change only while on the ground; out of the ring the previous flags
		// stay in force.
		if(onGround)
			updateHitboxes();
	}

	/**
	 * Checks the attacks of the current state against the opponent, then checks the
	 * pending movement step against the enabled limits, obstacles and the opponent.
	 */
	private void checkHits()
	{

		// World positions are scaled by 22528/256 = 88 to the same units as the track points and
		// scaledFighterReach. For example, 100 becomes 8800. These checks use the next step, position plus
		// velocity, not the current position.
		int nextPosition = (posX+velX)*22528 >> 8;
		// The next depth is scaled the same way, for example 380 becomes 33440.
		int altNextPosition = (posY+velY)*22528 >> 8;

		// blocked is recomputed on every call; update then moves the fighter by its velocity only
		// if it stayed false.
		blocked = false;

		// The attack switch sits inside the slot loop, so it runs once per slot until the loop
		// stops on a block. hasHit keeps most attacks to one landing, while unguarded steps, such
		// as state 32's countdown, repeat on each pass.
		for(int slot=0; slot<activeSlots.length; slot++)
		{

			// The opponent can be hit only by these animation frames.
			switch(state)
			{
				case 2:
				case 38:
					// Sprite frame 2 is the punch's striking frame; hasHit stops it from landing
					// again on later frames or passes.
					if(sprites[spriteIndex].frameIndex == 2 && !hasHit)
					{
						int opponentPos = opponent.posY+opponent.velY;
						// Depth must lie within half of fighterReach of the opponent's next depth. Both
						// sides use next-frame values.
						if((posY+velY+(FightScene.fighterReach>>1)) >= opponentPos && (posY+velY-(FightScene.fighterReach>>1)) <= opponentPos)
						{
							// The impact X is the sprite's offset 2 from the fighter's screen X,
							// minus half the frame width. Kinds 11 and above move it 7 further
							// towards their facing.
							int x = (screenX + sprites[spriteIndex].getOffsetX(2,facing)) - (sprites[spriteIndex].frameWidth >> 1);
							if(kind >= 11) {
								if(facing == 0) {
									x -= 7;
								} else {
									x += 7;
								}
							}
							// Hit the opponent if the X position falls in his boundary.
							if(x >= opponent.screenX - (sprites[spriteIndex].getOffsetX(0,facing) >> 1) &&
									x <= opponent.screenX + (sprites[spriteIndex].getOffsetX(0,facing) >> 1))
							{
								// Event 4 carries energy damage in slot 1 and stamina damage in
								// slot 2, which the opponent's processEvents applies on its next
								// frame.
								int[] damage = {4,5,5};
								opponent.eventQueue.push(damage);
								hasHit = true;
								// An opponent blocking in state 4 still gets the event, but no
								// impact effect is shown and no combo hit is counted.
								if(opponent.state != 4) {
									hitPending = true;
									hitFlagged = false;
									// The finisher 38 shows the flagged impact and clears the
									// combo. A normal punch adds to comboCount, which update
									// resets after 15 frames without a hit.
									if(state == 38) {
										hitFlagged = true;
										comboCount = 0;
										lastHitTime = 0L;
									} else {
										// Add up the hit if it is in the sequence.
										comboCount++;
										lastHitTime = stage.game.frameCount;
									}

									hitX = x;
									hitY = screenY+sprites[spriteIndex].getOffsetY(2,facing)-parts[partIndex].frameHeight;
								}
							}
						}
					}
					break;
				case 3:
				case 39:
					// For straight punches the striking moment is part frame 1, and the impact X
					// is measured from the part's offsets.
					if(parts[partIndex].frameIndex == 1 && !hasHit)
					{
						int opponentPos = opponent.posY+opponent.velY;
						if((posY+velY+(FightScene.fighterReach>>1)) >= opponentPos && (posY+velY-(FightScene.fighterReach>>1)) <= opponentPos)
						{
							int x = (screenX + parts[partIndex].getOffsetX(2,facing)) - parts[partIndex].getOffsetX(0,facing);
							// Hit the opponent if the X position falls in his boundary.
							if(x >= opponent.screenX - (sprites[spriteIndex].getOffsetX(0,facing) >> 1) &&
									x <= opponent.screenX + (sprites[spriteIndex].getOffsetX(0,facing) >> 1))
							{
								// Straight punches cost the opponent 5 energy and no stamina.
								int[] damage = {4,5,0};
								opponent.eventQueue.push(damage);
								hasHit = true;
								// State 40 is the block against straight punches, so a blocked one
								// shows no effect and adds no combo hit.
								if(opponent.state != 40) {
									hitPending = true;
									hitFlagged = false;
									if(state == 39) {
										hitFlagged = true;
										comboCount = 0;
										lastHitTime = 0L;
									} else {
										// Add up the hit if it is in the sequence.
										comboCount++;
										lastHitTime = stage.game.frameCount;
									}

									hitX = x;
									hitY = screenY+parts[partIndex].getOffsetY(2,facing);
								}
							}
						}
					}
					break;
				case 7:
					// The grab lands on frame 0 of sprite 6, which updateAnimation reaches through
					// sprites 1 and 3 in state 7.
					if(spriteIndex == 6 && sprites[spriteIndex].frameIndex == 0 && !hasHit)
					{
						// The grab works only on an opponent in 12, 41, 42 or 43. Against 12 this
						// fighter goes to the hold state 8; against the others each listed kind
						// starts its own finisher, and kinds without a branch stay in state 7.
						if(stage.isNearOpponent() && (opponent.state == 12 || opponent.state == 41 ||
								opponent.state == 43 || opponent.state == 42))
						{
							// A new array is made because the one pushed below is kept by the
							// opponent's queue, while eventData is reused by processEvents.
							eventData = new int[3];
							if(opponent.state != 41 && opponent.state != 43 && opponent.state != 42)
							{
								setState((byte) 8);
							} else if(kind == 10) {
								setState((byte) 44);
							} else if(kind == 4) {
								setState((byte) 46);
							} else if(kind == 7) {
								setState((byte) 48);
							} else if(kind == 3) {
								setState((byte) 50);
							} else if(kind == 1) {
								setState((byte) 52);
							} else if(kind == 5) {
								setState((byte) 54);
							} else if(kind == 2) {
								setState((byte) 61);
							} else if(kind == 0) {
								setState((byte) 63);
							}
							// The opponent's queue is cleared first, so event 9 is the next one it
							// handles.
							opponent.eventQueue.clear();
							eventData[0] = 9;
							// Move the opponent along.
							if(facing == 0) {
								// The target point is fighterReach plus 32 beyond this fighter on its
								// facing side. It is sent as an event of type 9 with x and y.
								eventData[1] = (posX - FightScene.fighterReach) - 32;
							} else {
								eventData[1] = (posX + FightScene.fighterReach) + 32;
							}
							// The opponent's processEvents moves it to this X and depth only in
							// its fallback receiving state 9, and only when both values are
							// non-zero.
							eventData[2] = posY;
							opponent.eventQueue.push(eventData);
							hasHit = true;
						} else {
							// A missed grab queues event 2 for this fighter, which returns it to
							// idle next frame, and costs 10 energy, floored at 0.
							int[] damage = {2,0,0};
							eventQueue.push(damage);
							hasHit = true;
							energy -= 10;
							if(energy < 0) {
								energy = 0;
							}
						}
					}
					break;
				case 10:
					// The swing in state 10 lands on sprite frame 2 with no range test. It costs
					// the opponent 10 energy and 7 stamina and pushes its meter back by 10,
					// floored at 0.
					if(!hasHit && sprites[spriteIndex].frameIndex == 2)
					{
						int[] damage = {4,10,7};
						opponent.eventQueue.push(damage);
						opponent.meterValue -= 10;
						if(opponent.meterValue < 0)
						{
							opponent.meterValue = 0;
						}
						hasHit = true;
						hitPending = true;
						hitFlagged = false;
						hitX = screenX;
						// The impact mark is placed half a frame width ahead of the fighter in its
						// facing direction.
						if(facing == 0) {
							hitX -= sprites[spriteIndex].frameWidth >> 1;
						} else {
							hitX += sprites[spriteIndex].frameWidth >> 1;
						}
						hitY = screenY+sprites[spriteIndex].getOffsetY(1,facing);
					}
					break;
				case 11:
					if(!hasHit && parts[partIndex].frameIndex == 1)
					{
						int[] damage = {4,10,7};
						opponent.eventQueue.push(damage);
						opponent.meterValue -= 10;
						if(opponent.meterValue < 0)
						{
							opponent.meterValue = 0;
						}
						hasHit = true;
						hitPending = true;
						hitFlagged = false;
						hitX = screenX;
						if(facing == 0) {
							hitX -= parts[partIndex].frameWidth >> 1;
						} else {
							hitX += parts[partIndex].frameWidth >> 1;
						}
						hitY = screenY+parts[partIndex].getOffsetY(1,facing);
					}
					break;
				case 16:
					// On frame 1 of sprite 11, a near opponent makes this fighter enter 17 and
					// sends event 14, which pins the opponent in 18 or 57. The 15-frame cooldown
					// applies whether or not the opponent was near.
					if(spriteIndex == 11 && sprites[spriteIndex].frameIndex == 1)
					{
						if(isNearOpponent(false))
						{
							setState((byte) 17);
							int[] damage = {14,0,0};
							opponent.eventQueue.push(damage);
						}
						cooldown = 15;
					}
					break;
				case 22:
					// Event 16 takes 10 energy and 10 stamina. Since this fighter is not in 17,
					// the opponent goes to state 23.
					if(spriteIndex == 15 && sprites[spriteIndex].frameIndex == 1 && !hasHit && isNearOpponent(true))
					{
						int[] damage = {16,10,10};
						opponent.eventQueue.push(damage);
						hasHit = true;
						cooldown = 30;
						opponent.meterValue -= 10;
						if(opponent.meterValue < 0)
						{
							opponent.meterValue = 0;
						}
						hitPending = true;
						hitFlagged = false;
						hitX = opponent.screenX;
						hitY = opponent.screenY;
					}
					break;
				case 24:
				case 31:
					{
						// This check has no hasHit guard: each landing changes the state right
						// away, which ends the case.
						int reach = FightScene.fighterReach;
						// This only lands on an opponent that is in front in depth, within
						// fighterReach.
						if(posY > opponent.posY && posY - opponent.posY <= reach)
						{
							int x = (screenX + sprites[spriteIndex].getOffsetX(2,facing)) - sprites[spriteIndex].getOffsetX(0,facing);
							if(x >= opponent.screenX - (sprites[spriteIndex].getOffsetX(0,facing) >> 1) &&
									x <= opponent.screenX + (sprites[spriteIndex].getOffsetX(0,facing) >> 1))
							{
								// Held keys are dropped so the player's input does not carry over
								// into the new state.
								if(isPlayer) {
									stage.game.clearKeys();
								}
								// A blocking opponent turns the move back: this fighter is stunned
								// in 9 and event 18 sends the opponent into the counter state 25.
								if(opponent.state == 4) {
									setState((byte) 9);
									int[] damage = {18,0,0};
									opponent.eventQueue.push(damage);
								} else if(opponent.state != 14 && opponent.state != 42) {
									hitPending = true;
									hitFlagged = false;
									hitX = x;
									hitY = screenY+sprites[spriteIndex].getOffsetY(2,facing)-parts[partIndex].frameHeight;
									setState((byte) 0);
									int[] damage = {4,15,15};
									opponent.eventQueue.push(damage);
								}
							}
						}
						break;
					}
				case 30:
					// updateAnimation switches to part 11 on the first step of state 30, so the
					// hit can land only after that.
					if(partIndex == 11 && !hasHit && isNearOpponent(true))
					{
						int[] damage = {16,5,5};
						opponent.eventQueue.push(damage);
						hasHit = true;
						cooldown = 30;
						opponent.meterValue -= 5;
						if(opponent.meterValue < 0)
						{
							opponent.meterValue = 0;
						}
						hitPending = true;
						hitFlagged = false;
						hitX = opponent.screenX;
						hitY = opponent.screenY;
					}
					break;
				case 32:
					// Count down.
					if(charge > 0) {charge--;}
					// Stop on the target once it is within one step.
					if(velX >= 0 && posX >= targetX - velX && posX <= targetX + velX)
					{
						// For example, with targetX 128 and velX 5, a posX of 124 is inside
						// 123..133, so the fighter is placed on 128 and stops.
						posX = targetX; velX = 0;
					} else if(velX < 0 && posX >= targetX + velX && posX <= targetX - velX)
					{
						posX = targetX; velX = 0;
					}
					if(velY >= 0 && posY >= targetY - velY && posY <= targetY + velY)
					{
						posY = targetY; velY = 0;
					} else if(velY < 0 && posY >= targetY + velY && posY <= targetY - velY)
					{
						posY = targetY; velY = 0;
					}
					// Both speeds had reached the goal?
					if(velX == 0 && velY == 0)
					{
						// Landing on an opponent lying in 14, 42 or 43 takes 20 energy and 20
						// stamina, pushes its meter back by 20, turns this fighter around and
						// starts the pin 17. A miss shows sprite 21, which updateAnimation then
						// resolves.
						if((opponent.state == 14 || opponent.state == 42 || opponent.state == 43) && isNearOpponent(true)
								&& !hasHit) {
							int[] damage = {16,20,20};
							opponent.eventQueue.push(damage);
							hasHit = true;
							opponent.meterValue -= 20;
							if(opponent.meterValue < 0)
							{
								opponent.meterValue = 0;
							}
							hitPending = true;
							hitFlagged = true;
							hitX = opponent.screenX;
							hitY = opponent.screenY;
							if(facing == 0) {
								facing = 2;
							} else {
								facing = 0;
							}
							setState((byte) 17);
						} else {
							spriteIndex = 21;
							pose = 3;
						}
					}
					break;
				case 33:
					// A positive recoil grows charge. With the recoil of 128 from event 23, charge
					// reaches 6528 after 51 additions, the next pass switches to sprite 22 and
					// part 12, and the sign flips so charge shrinks again.
					if(recoil >= 0)
					{
						// The head gets bigger as you go.
						if(charge <= 6400)
						{
							charge += recoil;
						}
						else
						{
							spriteIndex = 22;
							partIndex = 12;
							recoil *= -1;
						}
					}
					else
						if(recoil < 0)
						{
							// While shrinking the move ignores blocks. Once charge reaches 0 or
							// less the recoil stops and the fighter gets up through state 15.
							blocked = false;
							if(charge > 0) {
								charge += recoil;
							} else if(charge <= 0)
							{
								recoil = 0;
								setState((byte) 15);
							}
							if(!hasHit && partIndex == 12)
							{
								// While shrinking with part 12 the move can hit. Depth is compared
								// in the scaled units with a margin of scaledFighterReach.
								int opponentPos = (opponent.posY+opponent.velY)*22528 >> 8;
								if(altNextPosition+FightScene.scaledFighterReach >= opponentPos && altNextPosition-FightScene.scaledFighterReach <= opponentPos)
								{
									int x = (screenX + parts[partIndex].getOffsetX(2,facing)) - (parts[partIndex].frameWidth >> 1);
									// Kinds above 10 move the contact point a further quarter of
									// the part's width.
									if(isLightweight()) {
										x += parts[partIndex].frameWidth >> 2;
									}
									if(x >= opponent.screenX - (FightScene.fighterReach >> 2) &&
											x <= opponent.screenX + (FightScene.fighterReach >> 2))
									{
										// An opponent blocking with 4 or 40 takes no damage; the
										// move stops moving sideways, shrinks twice as fast and
										// sets a 30-frame cooldown.
										if(opponent.state != 4 && opponent.state != 40)
										{
											int[] damage = {4,15,15};
											opponent.eventQueue.push(damage);
											hitPending = true;
											hitFlagged = true;
											hitX = x;
											hitY = screenY+parts[partIndex].getOffsetY(2,facing);
										} else {
											// Blocked: the move bounces back faster.
											velX = 0;
											recoil = recoil << 1;
											cooldown = 30;
										}
										hasHit = true;
									}
								}
							}
						}
					break;
				case 58:
					// Sprite frame 3 is the striking frame. The opponent falls in 13 with stamina
					// 0 and a depth push of -10.
					if(sprites[spriteIndex].frameIndex == 3 && !hasHit)
					{
						int opponentPos = opponent.posY+opponent.velY;
						if((posY+velY+(FightScene.fighterReach>>1)) >= opponentPos && (posY+velY-(FightScene.fighterReach>>1)) <= opponentPos)
						{
							int x = (screenX + sprites[spriteIndex].getOffsetX(1,facing)) - sprites[spriteIndex].getOffsetX(0,facing);
							if(x >= opponent.screenX - (sprites[spriteIndex].getOffsetX(0,facing) >> 1) &&
									x <= opponent.screenX + (sprites[spriteIndex].getOffsetX(0,facing) >> 1))
							{
								opponent.setState((byte) 13);
								// Zero stamina ensures the opponent's fall in state 13 ends on the
								// ground (see the partIndex 5 case in updateAnimation).
								opponent.stamina = 0;
								opponent.velY = -10;
								hasHit = true;
								hitPending = true;
								hitFlagged = true;
								hitX = x;
								hitY = screenY+sprites[spriteIndex].getOffsetY(1,facing);
							}
						}
					}
					break;
				case 59:
					// Kind 8 reaches sprite 30 and kind 11 reaches sprite 24 only when
					// updateAnimation ends the rise in state 59.
					if((spriteIndex == 30 && kind == 8 || spriteIndex == 24 && kind == 11) && !hasHit)
					{
						int opponentPos = opponent.posY+opponent.velY;
						if((posY+velY+(FightScene.fighterReach>>1)) >= opponentPos && (posY+velY-(FightScene.fighterReach>>1)) <= opponentPos)
						{
							int x = (screenX + sprites[spriteIndex].getOffsetX(1,facing)) - sprites[spriteIndex].getOffsetX(0,facing);
							if(x >= opponent.screenX - (sprites[spriteIndex].getOffsetX(0,facing) >> 1) &&
									x <= opponent.screenX + (sprites[spriteIndex].getOffsetX(0,facing) >> 1))
							{
								opponent.setState((byte) 13);
								opponent.stamina = 0;
								if(facing == 0) {
									opponent.velX = -10;
								} else {
									opponent.velX = 10;
								}
								hasHit = true;
								hitPending = true;
								hitFlagged = true;
								hitX = x;
								hitY = screenY+sprites[spriteIndex].getOffsetY(1,facing);
							}
						}
					}
					break;
				case 60:
					// Part frame 3 is the striking frame, and the knocked-down opponent is pushed
					// 10 units per frame towards this fighter's facing.
					if(parts[partIndex].frameIndex == 3 && !hasHit)
					{
						int opponentPos = opponent.posY+opponent.velY;
						if((posY+velY+(FightScene.fighterReach>>1)) >= opponentPos && (posY+velY-(FightScene.fighterReach>>1)) <= opponentPos)
						{
							int x = (screenX + parts[partIndex].getOffsetX(2,facing)) - parts[partIndex].getOffsetX(0,facing);
							if(x >= opponent.screenX - (sprites[spriteIndex].getOffsetX(0,facing) >> 1) &&
									x <= opponent.screenX + (sprites[spriteIndex].getOffsetX(0,facing) >> 1))
							{
								opponent.setState((byte) 13);
								opponent.stamina = 0;
								if(facing == 0) {
									opponent.velX = -10;
								} else {
									opponent.velX = 10;
								}
								hasHit = true;
								hitPending = true;
								hitFlagged = true;
								hitX = x;
								hitY = screenY+parts[partIndex].getOffsetY(2,facing);
							}
						}
					}
					break;
				case 65:
					// Event 23 sets recoil 32 for this move, so charge rises to 1312 after 41
					// additions before the sign flips and it falls back.
					if(recoil >= 0)
					{
						if(charge <= 1280)
						{
							charge += recoil;
						}
						else
						{
							recoil *= -1;
						}
					}
					else
						if(recoil < 0)
						{
							blocked = false;
							if(charge > 0) {
								charge += recoil;
							} else if(charge <= 0)
							{
								recoil = 0;
								setState((byte) 15);
							}
						}
					if(!hasHit)
					{
						// Every pass checks for contact until hasHit, using the sprite's leading
						// edge against half the part's offset-0 width around the opponent.
						int opponentPos = (opponent.posY+opponent.velY)*22528 >> 8;
						if(altNextPosition+FightScene.scaledFighterReach >= opponentPos && altNextPosition-FightScene.scaledFighterReach <= opponentPos)
						{
							int x;
							if(facing == 0) {
								x = screenX - (sprites[spriteIndex].frameWidth >> 1);
							} else {
								x = screenX + (sprites[spriteIndex].frameWidth >> 1);
							}
							if(x >= opponent.screenX - (parts[partIndex].getOffsetX(0,facing) >> 1) &&
									x <= opponent.screenX + (parts[partIndex].getOffsetX(0,facing) >> 1))
							{
								// On contact, both fighters change state and the finisher counts as used.
								setState((byte) 0);
								opponent.setState((byte) 13);
								hitPending = true;
								hitFlagged = true;
								hitX = x;
								hitY = screenY;
								hasHit = true; finisherUsed = true;
							}
						}
					}
					break;
				case 66:
					// updateAnimation switches to sprite 16 only after the rise to a height of 48,
					// so the move can strike only while coming down.
					if(spriteIndex == 16 && !hasHit)
					{
						int opponentPos = opponent.posY+opponent.velY;
						if((posY+velY+(FightScene.fighterReach>>1)) >= opponentPos && (posY+velY-(FightScene.fighterReach>>1)) <= opponentPos)
						{
							int x = (screenX + parts[partIndex].getOffsetX(1,facing)) - parts[partIndex].getOffsetX(0,facing);
							if(x >= opponent.screenX - (sprites[spriteIndex].getOffsetX(0,facing) >> 1) &&
									x <= opponent.screenX + (sprites[spriteIndex].getOffsetX(0,facing) >> 1))
							{
								opponent.setState((byte) 13);
								opponent.stamina = 0;
								if(facing == 0) {
									opponent.velX = -10;
								} else {
									opponent.velX = 10;
								}
								hasHit = true;
								hitPending = true;
								hitFlagged = true;
								hitX = x;
								hitY = screenY+sprites[spriteIndex].getOffsetY(1,facing);
							}
						}
					}
					break;
				default:
					break;
			}

			// Performs collision detection for each of the checks enabled.
			if(activeSlots[slot])
			{
				switch(slot)
				{
					case 0:
						// Slot 0 blocks the next step at the ring edge, which only state 35
						// checks.
						if(isAtWallSide(velX)) {blocked = true;}
						break;
					case 5:
					case 6:
					case 7:
						// Side limits 5 and 7 and the back limit 6 are tested against the current
						// velocity direction, except in the turn state 21. Any contact stops depth
						// motion.
						if(state != 21 && isInRange(slot,0,velX,velY))
						{
							blocked = true;
							velY = 0;
							if(slot != 6)
							{
								// At a side limit, thrown or sliding fighters in 6, 24 or 26
								// bounce: velX is reversed and the turn state 21 is entered. State
								// 37 only reverses velX, and any other state stops.
								if(state != 6 && state != 24 && state != 26)
								{
									if(state == 37) {
										velX *= -1;
										blocked = false;
									} else {
										velX = 0;
									}
								} else {
									velX *= -1;
									blocked = false;
									setState((byte) 21);
								}
							} else {
								// At the back limit the thrown and sliding states keep their
								// horizontal speed and are not marked blocked.
								if(state != 6 && state != 24 && state != 26)
								{
									velX = 0;
								} else {
									blocked = false;
								}
							}
						}
						break;
					case 8:
						{
							// The obstacle box comes from corners 0 and 2 of track point 8, scaled
							// by 88 like the positions.
							int left = FightScene.trackPoints[slot][0][0]*22528 >> 8;
							int top = FightScene.trackPoints[slot][0][2]*22528 >> 8;
							int right = FightScene.trackPoints[slot][2][0]*22528 >> 8;
							int bottom = FightScene.trackPoints[slot][2][2]*22528 >> 8;
							// The fighter's box spans scaledFighterReach each way in X and half of
							// it each way in depth, around the next position.
							int minX = nextPosition-FightScene.scaledFighterReach;
							int minY = altNextPosition-(FightScene.scaledFighterReach>>1);
							int maxX = nextPosition+FightScene.scaledFighterReach;
							int maxY = altNextPosition+(FightScene.scaledFighterReach>>1);
							// Outside the obstacle's inner area?
							if(minX <= left || maxX >= right || minY >= top || maxY <= bottom)
							{
								blocked = true;
								// Thrown or sliding states 6 and 26 pass through limits
								// without being marked blocked.
								if(state == 6 || state == 26)
								{
									blocked = false;
								}
								// Only depth motion is stopped here; velX stays as it was.
								velY = 0;
							}
							break;
						}
					case 9:
						// Opponent collision is skipped while either fighter is in state 34, where
						// they move as a pair.
						if(state != 34 && opponent.state != 34)
						{
							boolean near = true;
							// Moving away from the opponent never collides.
							if((posX < opponent.posX && velX < 0) || (posX > opponent.posX && velX > 0)) {near = false;}
							if((posY > opponent.posY && velY > 0) || (posY < opponent.posY && velY < 0)) {near = false;}
							if(stage.fightersOverlap) {near = false;}
							if(near)
							{
								int opponentX = (opponent.posX + opponent.velX)*22528 >> 8;
								int opponentY = (opponent.posY + opponent.velY)*22528 >> 8;
								// dist and dist2 are the squared gaps scaled down by 256, and
								// sqrtFixed of their sum is compared with the radius.
								long dx = nextPosition-opponentX;
								long dist = dx*dx >> 8;
								long dy = altNextPosition-opponentY;
								long dist2 = dy*dy >> 8;
								// The radius shrinks as the depth gap grows. A gap of 0 gives 244,
								// and a gap of 122 or more gives the minimum of 122. The result is
								// then scaled by scaledFighterReach/128.
								if(dy < 0L) {dy *= -1L;}
								if(dy > 122L) {dy = 122L;}
								long radius = 244L - dy;
								if(opponent.state == 14) {radius = 122L;}
								// With equal depths the radius is scaledFighterReach*244>>7, about
								// 1.9 times scaledFighterReach; against an opponent in 14 it is
								// 122>>7, about 0.95 times.
								radius = FightScene.scaledFighterReach*radius >> 7;
								if(stage.sqrtFixed(dist+dist2) <= radius)
								{
									blocked = true;
									velX = 0;
									velY = 0;
									// A fighter sliding in 26 after being thrown along comes to
									// rest in idle when it meets the opponent.
									if(state == 26 && bounced) {
										setState((byte) 0);
									}
								}
							}
						}
						break;
					default:
						break;
				}
			}

			if(blocked)
			{
				// When the opponent is in 34 the pair stops: the opponent steps back by its
				// velocity and both velocities are zeroed.
				if(opponent.state == 34) {
					// Cancel the opponent's last step.
					opponent.posX -= opponent.velX;
					opponent.posY -= opponent.velY;
					opponent.velX = 0;
					opponent.velY = 0;
					velX = 0;
					velY = 0;
					return;
				}
				if(state == 34) {
					opponent.velX = 0;
					opponent.velY = 0;
					velX = 0;
					velY = 0;
					return;
				}
				// The first block ends the loop, so later slots and later attack passes are
				// skipped for this frame.
				break;
			}
		}

	}

	/**
	 * Handles the next queued event.
	 */
	private void processEvents()
	{
		// One event per frame; eventData keeps the last one, and a null pop means the queue was
		// empty.
		eventData = eventQueue.pop();
		if(eventData == null)  {return;}
		switch(eventData[0])
		{
			case 0:
				return;
			case 1:
				// Event 1 carries a velocity. From idle it starts walking, while walking it
				// updates the velocity, and while thrown (6) only the depth part steers.
				if(state == 0)
				{
					velX = eventData[1];
					velY = eventData[2];
					setState((byte) 1);
					faceOpponent();
				}
				else if(state == 1)
				{
					velX = eventData[1];
					velY = eventData[2];
					faceOpponent();
				}
				else if(state == 6) {
					velY = eventData[2];
				}
				return;
			case 2:
				// Event 2 returns to idle and drops the rest of the queue.
				setState((byte) 0);
				eventQueue.clear();
				return;
			case 3:
				// Punches wait for the cooldown and are not allowed during phases 3 and 4. A third
				// punch while comboCount is 2 becomes the finisher, 38 or 39. A strike faces the
				// opponent, also one that starts in the frame the last one ended.
				if(cooldown == 0 && phase != 3 && phase != 4)
				{
					faceOpponent();
					// A negative value in slot 1 picks the punch of states 2 or 38, any other
					// value the straight punch of 3 or 39.
					if(eventData[1] < 0)
					{
						if(comboCount == 2)
						{
							setState((byte) 38);
						}
						else {
							setState((byte) 2);
						}
					} else {
						if(comboCount == 2)
						{
							setState((byte) 39);
						}
						else {
							setState((byte) 3);
						}
					}
					// Consume stamina.
					stamina--;
				}
				return;
			case 4:
				// Event 4 is damage {4, energy, stamina}. A fighter on the ropes in 36 takes it in
				// full and is knocked into 35 with sprite 13, no part and a height of 5.
				if(state == 36) {
					energy -= eventData[1];
					if(energy < 0) {
						energy = 0;
					}
					opponent.energy += eventData[1];
					if(opponent.energy > opponent.maxEnergy) {
						opponent.energy = opponent.maxEnergy;
					}
					stamina -= eventData[2];
					if(stamina < 0)
					{
						stamina = 0;
					}
					setState((byte) 35);
					heightOffset = 5;
					spriteIndex = 13;
					partIndex = -1;
				} else if(opponent.phase != 0)
				{
					// A fighter lying in 14 ignores the hit entirely. Kinds above 10 play sound 5,
					// the others one of three sounds from 1 upwards.
					if(state != 14) {
						if(isLightweight()) {
							stage.game.audio.playSound((byte) 5);
						} else {
							stage.game.audio.playSound((byte)(1+stage.randomInt(3)));
						}
						// Unless blocking in 4 or 40, the fighter drops to idle and loses energy,
						// which moves to the opponent capped at its maxEnergy. For example, 5
						// damage takes 30 energy to 25 and adds 5 to the opponent.
						if(state != 4 && state != 40) {
							setState((byte) 0);
							energy -= eventData[1];
							if(energy < 0) {
								energy = 0;
							}
							opponent.energy += eventData[1];
							if(opponent.energy > opponent.maxEnergy) {
								opponent.energy = opponent.maxEnergy;
							}
							stamina -= eventData[2];
							if(stamina < 0)
							{
								stamina = 0;
							}
							// The meter survives hits from the swing states 10 and 11.
							if(opponent.state != 11 && opponent.state != 10) {
								resetMeter();
							}
						}
						if(opponent.state == 38)
						{
							// A blocked finisher 38 breaks the attacker's combo with a 30-frame
							// cooldown, and gives this fighter one combo hit and no cooldown. An
							// unblocked one pushes this fighter back 20 units per frame and stuns
							// it in 5.
							if(state == 4)
							{
								// Blocked: the attacker's combo is broken.
								opponent.comboCount = 0;
								opponent.cooldown = 30;
								opponent.lastHitTime = 0L;
								comboCount = 1;
								lastHitTime = stage.game.frameCount;
								cooldown = 0;
							} else {
								// Push away.
								if(facing == 0) {
									velX = 20;
								} else {
									velX = -20;
								}
								setState((byte) 5);
								cooldown = 30;
								stage.game.audio.playSound((byte) 4);
							}
						}
						else if(opponent.state == 2)
						{
							if(state == 4)
							{
								opponent.comboCount = 0;
								opponent.cooldown = 30;
								opponent.lastHitTime = 0L;
								comboCount = 1;
								lastHitTime = stage.game.frameCount;
								cooldown = 0;
							} else {
								setState((byte) 5);
								cooldown = 30;
							}
						} else if(opponent.state == 3) {
							if(state == 40)
							{
								opponent.comboCount = 0;
								opponent.cooldown = 30;
								opponent.lastHitTime = 0L;
								comboCount = 1;
								lastHitTime = stage.game.frameCount;
								cooldown = 0;
							} else {
								setState((byte) 5);
								cooldown = 30;
							}
						} else if(opponent.state == 39) {
							if(state == 40)
							{
								opponent.comboCount = 0;
								opponent.cooldown = 30;
								opponent.lastHitTime = 0L;
								comboCount = 1;
								lastHitTime = stage.game.frameCount;
								cooldown = 0;
							} else {
								// Push away.
								if(facing == 0) {
									velX = 20;
								} else {
									velX = -20;
								}
								setState((byte) 5);
								cooldown = 30;
								stage.game.audio.playSound((byte) 4);
							}
						}
						else if(opponent.state != 11 && opponent.state != 10)
						{
							// Other attacker states cause a reaction only if the attacker is in 33
							// or came from 33, 24 or 31. Then, unless the attacker is in 12, a
							// randomInt(100) above 33 stuns this fighter and anything else knocks
							// it down in 13.
							if(opponent.previousState == 33 || opponent.state == 33 ||
									opponent.previousState == 24 || opponent.previousState == 31)
							{
								if(opponent.state != 12 && stage.randomInt(100) > 33)
								{
									setState((byte) 5);
								} else {
									setState((byte) 13);
									stage.game.audio.playSound((byte) 4);
								}
							}
						}
						else
						{
							// The swings 10 and 11 always stun, with sound 4.
							stage.game.audio.playSound((byte) 4);
							setState((byte) 5);
						}
					}
				} else {
					// A fighter carried in state 20 takes the damage. On the ground past a side
					// limit it goes to 35, otherwise it falls.
					if(state == 20)
					{
						energy -= eventData[1];
						if(energy < 0)
						{
							energy = 0;
						}
						opponent.energy += eventData[1];
						if(opponent.energy > opponent.maxEnergy) {
							opponent.energy = opponent.maxEnergy;
						}
						stamina -= eventData[2];
						if(stamina < 0)
						{
							stamina = 0;
						}
						if(posX <= FightScene.trackPoints[5][0][0] && onGround) {
							setState((byte) 35);
						} else if(posX >= FightScene.trackPoints[7][0][0] && onGround) {
							setState((byte) 35);
						} else {
							stage.game.audio.playSound((byte) 4);
							// missingStamina is the lost share of stamina out of 256. For example,
							// stamina 20 of 100 gives 256-51 = 205, which is 196 or more and
							// allows the 14 roll; stamina 24 gives 195, which always gets up
							// through 15.
							missingStamina = 256 - (stamina << 16) / (maxStamina<<8);
							if(missingStamina >= 196 && stage.randomInt(100) <= 50) {
								setState((byte) 14);
							} else {
								setState((byte) 15);
							}
						}
					}
				}
				return;
			case 5:
				// Event 5 is a block: state 40 against a straight punch in 3, state 4 otherwise.
				if(opponent.state == 3) {
					setState((byte) 40);
				} else {
					setState((byte) 4);
				}
				return;
			case 6:
				// Event 6 throws the fighter with the given velocity and faces it along the
				// horizontal part.
				velX = eventData[1];
				velY = eventData[2];
				setState((byte) 6);
				if(velX < 0) {
					facing = 0;
				} else {
					facing = 2;
				}
				return;
			case 7:
				// Event 7 is a grab. Against an opponent in 41, kinds 12, 11, 8, 13 and 9 start
				// their finishers, and kind 6 launches itself away at 20 units per frame.
				// Everything else tries the grab in state 7, which checkHits resolves.
				if(kind == 12 && opponent.state == 41)
				{
					setState((byte) 58);
				} else if(kind == 11 && opponent.state == 41)
				{
					setState((byte) 59);
				} else if(kind == 8 && opponent.state == 41)
				{
					setState((byte) 59);
				} else if(kind == 13 && opponent.state == 41)
				{
					setState((byte) 60);
				} else if(kind == 9 && opponent.state == 41)
				{
					setState((byte) 66);
				} else if(kind == 6 && opponent.state == 41)
				{
					setState((byte) 6);
					if(posX <= opponent.posX) {
						facing = 0;
						velX = -20;
					} else {
						facing = 2;
						velX = 20;
					}
					stage.game.clearKeys();
				} else {
					setState((byte) 7);
				}
				return;
			case 8:
				// Event 8 starts the hold and stops both fighters.
				setState((byte) 8);
				velX = 0;
				velY = 0;
				opponent.velX = 0;
				opponent.velY = 0;
				return;
			case 9:
				// Event 9 comes from the grabber's checkHits. The fighter takes the receiving
				// state that matches the attacker's move; the branches that return skip the
				// position jump below, and the others fall through to it.
				if(opponent.state == 44) {
					setState((byte) 45);
				} else if(opponent.state == 46) {
					setState((byte) 47);
				} else if(opponent.state == 48) {
					setState((byte) 49);
					return;
				} else if(opponent.state == 50) {
					setState((byte) 51);
				} else if(opponent.state == 52) {
					setState((byte) 53);
					return;
				} else if(opponent.state == 54) {
					setState((byte) 55);
					return;
				} else if(opponent.state == 61) {
					setState((byte) 62);
					return;
				} else if(opponent.state == 63) {
					setState((byte) 64);
					return;
				} else {
					setState((byte) 9);
				}
				// Move to the position sent with the event.
				if(eventData[1] != 0 && eventData[2] != 0)
				{
					posX = eventData[1];
					posY = eventData[2];
				}
				return;
			case 10:
				// Event 10 picks swing 10 for a negative value and 11 otherwise, costing 2
				// stamina.
				if(eventData[1] < 0)
				{
					setState((byte) 10);
				}
				else {
					setState((byte) 11);
				}
				// Consume stamina.
				stamina -=2;
				return;
			case 11:
				// Event 11 escapes into 19 only once render has flagged the hold meter as filled.
				if(reachedEnd) {
					setState((byte) 19);
				}
				return;
			case 12:
				setState((byte) 15);
				return;
			case 13:
				setState((byte) 16);
				return;
			case 14:
				// Event 14 pins the fighter in 18; one already down in 42 or 43 goes to 57
				// instead.
				if(state != 42 && state != 43) {
					setState((byte) 18);
				} else {
					setState((byte) 57);
				}
				return;
			case 15:
				// Events 15 and 21 start their moves only once the cooldown has run out.
				if(cooldown == 0) {
					setState((byte) 22);
				}
				return;
			case 16:
				if(isLightweight()) {
					stage.game.audio.playSound((byte) 5);
				} else {
					stage.game.audio.playSound((byte)(1+stage.randomInt(3)));
				}
				// Event 16 is move damage: against an attacker pinning in 17 the fighter ends up
				// in 18, otherwise in 23. Energy passes to the opponent as in event 4.
				if(opponent.state == 17) {
					setState((byte) 18);
				} else {
					setState((byte) 23);
				}
				energy -= eventData[1];
				if(energy < 0)
				{
					energy = 0;
				}
				opponent.energy += eventData[1];
				if(opponent.energy > opponent.maxEnergy) {
					opponent.energy = opponent.maxEnergy;
				}
				stamina -= eventData[2];
				if(stamina < 0)
				{
					stamina = 0;
				}
				return;
			case 17:
				// A thrown fighter in 6 turns into 24, and any other into 31.
				if(state == 6) {
					setState((byte) 24);
				} else {
					setState((byte) 31);
				}
				return;
			case 18:
				setState((byte) 25);
				return;
			case 19:
				// Event 19 throws the fighter, except during the turn state 21.
				if(state != 21) {
					setState((byte) 6);
				}
				break;
			case 20:
				// Event 20 is a context action. Out of the ring, next to the ring edge, it climbs
				// back in through 36. State 28 turns into 29. Near track points 2 or 3 it starts
				// 27 with that point's X in charge, and next to a side limit it starts 35 with the
				// limit's X in charge.
				if(!onGround) {
					if(posX < 0) {
						if(isAtWallSide(1)) {
							facing = 2;
							setState((byte) 36);
						}
					} else if(isAtWallSide(-1)) {
						facing = 0;
						setState((byte) 36);
					}
				}
				else if(state == 28)
				{
					setState((byte) 29);
					if(facing == 0) {
						facing = 2;
					} else {
						facing = 0;
					}
				} else if(isNearTrackPoint(2)) {
					charge = FightScene.trackPoints[2][0][0];
					velY = 0;
					setState((byte) 27);
					facing = 0;
				} else if(isNearTrackPoint(3)) {
					charge = FightScene.trackPoints[3][0][0];
					velY = 0;
					setState((byte) 27);
					facing = 2;
				} else if(isInRange(5,0,-1,0)) {
					facing = 0;
					setState((byte) 35);
					charge = FightScene.trackPoints[5][0][0];
				} else if(isInRange(7,0,1,0)) {
					facing = 2;
					setState((byte) 35);
					charge = FightScene.trackPoints[7][0][0];
				}
				return;
			case 21:
				if(cooldown == 0) {
					setState((byte) 30);
				}
				return;
			case 22:
				// Pick the target point to move to.
				if(facing == 0) {
					if(opponent.posX >= 0 && (opponent.state == 14 || opponent.state == 42 || opponent.state == 43) && opponent.onGround) {
						targetX = opponent.posX;
						targetY = opponent.posY + 32;
					} else {
						targetX = 128;
						targetY = 384;
					}
				} else if(opponent.posX <= 0 && (opponent.state == 14 || opponent.state == 42 || opponent.state == 43) && opponent.onGround) {
					targetX = opponent.posX;
					targetY = opponent.posY + 32;
				} else {
					targetX = -128;
					targetY = 384;
				}
				// Each step covers a fifth of the gap, so posX 0 and targetX 128 give velX 25;
				// checkHits places the fighter on the target once it is within one step.
				velX = (targetX - posX) / 5;
				velY = (targetY - posY) / 5;
				setState((byte) 32);
				blocked = false;
				charge = 60;
				return;
			case 23:
				// Kind 6 against an opponent in 41 uses the smaller recoil 32 in state 65, and
				// everything else uses 128 in 33. Recoil is set after setState, which does not
				// change it for these states.
				if(kind == 6 && opponent.state == 41) {
					setState((byte) 65);
					recoil = 32;
				} else {
					setState((byte) 33);
					recoil = 128;
				}
				return;
			case 24:
				// Event 24 gives both fighters the same velocity, so they move together while
				// state 34 keeps them from colliding.
				setState((byte) 34);
				velX = eventData[1];
				velY = eventData[2];
				opponent.velX = eventData[1];
				opponent.velY = eventData[2];
				return;
			default:
				break;
		}

	}

	/**
	 * Makes the player face the opponent.
	 */
	private void faceOpponent()
	{
		// Facing 0 means the opponent lies towards lower X; at equal X the fighter faces 2.
		if(posX > opponent.posX) {
			facing = 0;
			return;
		}
		facing = 2;
	}

	/**
	 * Checks if a step in the given direction reaches the ring edge.
	 * @param direction Movement direction sign.
	 * @return True if the edge is reached.
	 */
	public final boolean isAtWallSide(int direction)
	{

		// On the positive side only a step towards lower X is checked, against corner 2's X of
		// track point 0; on the negative side only a step towards higher X, against corner 0's X.
		// At posX 0, or with direction 0, the result is false.
		if(posX > 0 && direction < 0)
		{
			if((posX - FightScene.fighterReach) <= FightScene.trackPoints[0][2][0]) {
				return true;
			}
		}
		else
			if(posX < 0 && direction > 0 && (posX + FightScene.fighterReach) >= FightScene.trackPoints[0][0][0])
			{
				return true;
			}
		return false;
	}

	/**
	 * Checks if the player is within range of a certain offset from the arena limits.
	 * @param index Limit slot.
	 * @param offset Extra distance.
	 * @param velocityRef Horizontal direction sign.
	 * @param velocityRef2 Depth direction sign.
	 * @return True or false.
	 */
	public final boolean isInRange(int index, int offset, int velocityRef, int velocityRef2)
	{

		// Each limit is tested in one direction only: 5 for a step towards lower X, 7 towards
		// higher X, and 6 for a positive depth step with half the reach. offset widens the margin;
		// every call shown passes 0.
		if(index == 5 && velocityRef < 0)
		{
			if((posX - FightScene.fighterReach-offset) <= FightScene.trackPoints[index][0][0]) {return true;}
		}
		else
			if(index == 7 && velocityRef > 0 && (posX + FightScene.fighterReach+offset) >= FightScene.trackPoints[index][0][0])
			{
				return true;
			}

		if(index == 6 && velocityRef2 > 0 && (posY + (FightScene.fighterReach>>1)+offset) >= FightScene.trackPoints[index][0][2])
		{
			return true;
		}

		return false;
	}

	/**
	 * Checks if the next position is close to the given track point.
	 */
	public final boolean isNearTrackPoint(int index) {
		// Corner 0 of the track point gives its X and its depth.
		int pointX = FightScene.trackPoints[index][0][0];
		int pointY = FightScene.trackPoints[index][0][2];

		int x = (posX+velX)-pointX;
		if(x < 0) {x *= -1;}
		int y = (posY+velY)-pointY;
		if(y < 0) {y *= -1;}

		// Near means within twice fighterReach horizontally and fighterReach in depth, measured from the
		// next position.
		if(x <= FightScene.fighterReach<<1 && y <= FightScene.fighterReach) {
			return true;
		}

		return false;

	}
	/**
	 * Frees a character's animation resources.
	 */
	public final void release()
	{

		// Afterwards head, parts and sprites are null, so the fighter must not be updated, drawn
		// or released again.
		label = null;
		// Head.
		head.release();
		head = null;
		// Parts.
		for(int i=0; i<parts.length; i++)
		{
			parts[i].release();
			parts[i] = null;
		}
		parts = null;
		// Sprites.
		for(int i=0; i<sprites.length; i++)
		{
			sprites[i].release();
			sprites[i] = null;
		}
		sprites = null;

	}

	/**
	 * Returns true if the fighter has light body proportions.
	 */
	private boolean isLightweight()
	{

		// Kinds 11 and above count as light and load the smaller sprite and part sets.
		if(kind <= 10) {
			return false;
		}
		return true;

	}

	/**
	 * Checks if the opponent is close enough in both axes.
	 * @param top Also accept an opponent slightly behind.
	 */
	private boolean isNearOpponent(boolean top)
	{

		boolean valid = false;
		// Factor in fighter's size.
		int max = FightScene.fighterReach;
		// First the horizontal gap must be within fighterReach. Then the depth gap must be up to 64 in
		// front, or up to 32 behind when top is set.
		if(posX >= opponent.posX-max && posX <= opponent.posX+max) {
			valid = true;
		}
		if(valid)
		{
			valid = false;
			// An opponent with the same or a smaller depth passes within 64; one with a larger
			// depth passes only when top is set and the gap is 32 or less.
			if(posY >= opponent.posY)
			{
				if(posY-opponent.posY <= 64) {
					valid = true;
				}
			} else
				if(top && posY < opponent.posY && opponent.posY-posY <= 32)
				{
					valid = true;
				}
		}

		return valid;

	}

	/**
	 * Draws the fighter, its meter bar and advances the meter.
	 */
	public final void render()
	{
		// x is relative to the camera, and 230 moves the body anchor down the screen; the shadow
		// uses baseY with the same offset.
		int x = screenX - stage.cameraX;
		int y = screenY+230;
		int yOffset = 0;
		// The part's offset 1 shifts the sprite and head vertically so they sit on the current
		// part frame.
		if(partIndex >= 0) { yOffset = parts[partIndex].getOffsetY(1,facing); }

		// Drawing order of part, sprite and head.
		int[] opcodes = {0,1,2};
		// Opcodes give the draw order of part, sprite and head. This case draws the head before
		// the sprite for frames 2 and 3 of sprite 2.
		if(spriteIndex == 2 && (sprites[spriteIndex].frameIndex == 2 || sprites[spriteIndex].frameIndex == 3))
		{
			// Each loop pass i draws the part if opcodes[0] equals i, else the sprite if
			// opcodes[1] equals i, else the head. Setting {0,2,1} draws the part, then the head,
			// then the sprite.
			opcodes[1] = 2;
			opcodes[2] = 1;
		}
		else if(state != 9 && state != 14 && state != 19 && state != 20 && state != 27 && state != 29 && (state != 5 || spriteIndex != 17))
		{
			if(partIndex == 3)
			{
				// With part 3 the order becomes {1,0,2}: sprite, then part, then head.
				opcodes[0] = 1;
				opcodes[1] = 0;
			}
		}
		else
		{
			opcodes[1] = 2;
			opcodes[2] = 1;
		}

		// Shadow.
		if(state != 17 && state != 16 && state != 28 && state != 20) {
			if(state != 14 && state != 18)
			{
				if(facing == 0) {
					shadow.drawFrame(x-2, baseY+230,0);
				} else {
					shadow.drawFrame(x+2, baseY+230,0);
				}
			} else {
				shadow.drawFrame(x, baseY+230,0);
			}
		}

		// These throw sprites belong to kinds 12, 8 and 11. They are drawn alone as full-figure
		// frames, with no part or head.
		if((spriteIndex != 23 || kind != 12) && (spriteIndex != 30 || kind != 8) && (spriteIndex != 24 || kind != 11))
		{
			for(int i=0; i<opcodes.length; i++)
			{
				if(opcodes[0] == i)
				{
					// A partIndex of -1 skips the part pass, leaving only the sprite and head.
					if(partIndex >= 0)
					{
						// partMirrored draws the part mirrored against facing.
						if(!partMirrored) {
							parts[partIndex].drawFrame(x,y,facing);
						} else {
							if(facing == 0) {
								parts[partIndex].drawFrame(x,y, 2);
							} else {
								parts[partIndex].drawFrame(x,y, 0);
							}
						}
					}
				} else
					if(opcodes[1] == i)
					{
						sprites[spriteIndex].drawFrame(x, y+yOffset-spriteOffsetY[kind],facing);
					}
					else
					{
						// The head anchor is the sprite's offset 1 measured from its offset-0
						// origin.
						int coordX = x-sprites[spriteIndex].getOffsetX(0,facing);
						int headX = coordX+sprites[spriteIndex].getOffsetX(1,facing);
						int coordY = y-sprites[spriteIndex].getOffsetY(0,facing);
						int headY = coordY+sprites[spriteIndex].getOffsetY(1,facing);
						if(usesAltDraw)
						{
							// The alternate draw uses neither the per-kind horizontal offset nor
							// head mirroring.
							head.drawFrameWithTransform(headX, headY+yOffset-headOffsetY[kind], pose, facing);
						}
						else {
							int headFacing;
							if(headMirrored) {
								if(facing == 0) {
									headFacing = 2;
								} else {
									headFacing = 0;
								}
							} else {
								headFacing = facing;
							}
							// The per-kind horizontal offset is added when the head faces 0 and
							// subtracted when it faces 2, so the head stays matched to the
							// mirrored body.
							if(headFacing == 0) {
								head.drawFrameWithTransform(headX+headOffsetX[kind], headY+yOffset-headOffsetY[kind], pose, headFacing);
							} else {
								head.drawFrameWithTransform(headX-headOffsetX[kind], headY+yOffset-headOffsetY[kind], pose, headFacing);
							}
						}
					}
			}
		} else {
			sprites[spriteIndex].drawFrame(x, y-sprites[spriteIndex].getOffsetY(0,facing), facing);
		}

		if(showMeter && meterValue <= meterMax)
		{
			// Draw the bar.
			stage.game.getGraphics().setColor(0);
			// The bar is a 25 by 5 black box with an outline, placed under the shadow point.
			stage.game.getGraphics().fillRect(screenX-stage.cameraX-12-1, baseY+230-2+9, 25, 5);
			stage.game.getGraphics().setColor(11141120);
			stage.game.getGraphics().drawRect(screenX-stage.cameraX-12-1, baseY+230-2+9, 25, 5);
			// amount is the filled share out of 256. For example, 10 of 20 gives 128, which sets
			// the red part to 127 and the green part to 100, and the fill width to 12 of a full 24
			// pixels.
			int amount = (meterValue << 16) /  (meterMax<<8);
			stage.game.getGraphics().setColor(65280*(256-amount)>>16, 51200*amount>>16, 0);
			stage.game.getGraphics().fillRect(screenX-stage.cameraX-12, baseY+230-2+10, (6144*amount)>>16, 4);
		}

		// The meter runs only after beginMeter has set a positive step.
		if(meterStep > 0)
		{

			// The meter advances on even frames only, and not while paused or the quit menu is open.
			if(!stage.paused && !stage.menuOpen && (stage.game.frameCount % 2L) == 0L) {
				meterValue += meterStep;
			}
			if(meterValue >= meterMax)
			{
				// The meter ran out.
				if(state != 12 && state != 26 && state != 21)
				{
					// A lying fighter in 14 gets up through 15, and an opponent in the pin and
					// stomp states 16, 17, 22 or 30 is released to idle.
					if(state == 14) {
						setState((byte) 15);
						if(opponent.state == 16 || opponent.state == 17 || opponent.state == 22 || opponent.state == 30) {
							opponent.setState((byte) 0);
						}
					} else if(state != 9 && previousState != 9 && state != 18 && opponent.state != 34) {
						// In a hold (8 or 34) the full meter only sets reachedEnd, which makes
						// event 11 escape; other states in this branch do nothing.
						if(state == 8 || state == 34) {
							reachedEnd = true;
						}
					} else {
						// In 9, coming from 9, pinned in 18, or with the opponent in 34, both
						// fighters return to idle and the pin count stops.
						setState((byte) 0);
						opponent.setState((byte) 0);
						stage.resetEffects();
						pinCount = -1;
					}
				} else {
					setState((byte) 0);
					if(opponent.state == 7) {
						opponent.setState((byte) 0);
					}
				}

				// Whatever the branch, a full meter drops held keys, resets the meter and drops
				// queued events.
				stage.game.clearKeys();
				resetMeter();
				eventQueue.clear();
			}
		}

	}

	/**
	 * Resets character sprite animations.
	 */
	private void resetSprites()
	{

		// partIndex is -1 in partless states, so both indices are bounds-checked; the head is
		// always reset.
		if(spriteIndex >= 0 && spriteIndex < sprites.length)
		{
			sprites[spriteIndex].frameIndex = 0;
		}
		if(partIndex >= 0 && partIndex < parts.length)
		{
			parts[partIndex].frameIndex = 0;
		}
		head.frameIndex = 0;

	}

	/**
	 * Resets the meter values.
	 */
	public final void resetMeter()
	{

		meterValue = 0;
		meterStep = 0;
		meterMax = 0;
		showMeter = false;

	}

	/**
	 * Loads the head animation for the fighter's kind.
	 * @return palette assigned.
	 */
	private int loadHead(byte[] bios, byte[] sprites)
	{

		int paletteId = 0;

		// A player with kind 14 uses the head chosen in the configuration.
		if(stage.game.config.customWrestler && isPlayer && this.kind == 14)
		{
			head = stage.game.loadPackedSprite(stage.game.config.customHeadSprite,stage.game.config.customHeadOffset,0,bios,sprites);
			switch(stage.game.config.customHeadOffset)
			{
			case 4:
				kind = 5;
				break;
			case 220:
				kind = 4;
				break;
			case 436:
				kind = 7;
				break;
			case 646:
				kind = 6;
				break;
			case 849:
				kind = 0;
				break;
			case 1061:
				kind = 3;
				break;
			case 1294:
				kind = 2;
				break;
			case 1502:
				kind = 1;
				break;
			case 1717:
				kind = 8;
				break;
			case 1936:
				kind = 9;
				break;
			case 2152:
				kind = 10;
				break;
			case 2355:
				kind = 11;
				break;
			case 2555:
				kind = 12;
				break;
			case 2794:
				kind = 13;
				break;
			default:
				break;
			}
			// The custom head returns palette 0 to the sprite and part loaders.
			return paletteId;
		}

		// Each built-in kind picks its own palette and head; the palette then colours the sprites
		// and parts too.
		switch(kind)
		{
			case 0:
				paletteId = 2563;
				head = stage.game.loadPackedSprite(38,849,paletteId,bios,sprites);
				break;
			case 1:
				paletteId = 6174;
				head = stage.game.loadPackedSprite(39,1502,paletteId,bios,sprites);
				break;
			case 2:
				paletteId = 5122;
				head = stage.game.loadPackedSprite(40,1294,paletteId,bios,sprites);
				break;
			case 3:
				paletteId = 3416;
				head = stage.game.loadPackedSprite(41,1061,paletteId,bios,sprites);
				break;
			case 4:
				paletteId = 8932;
				head = stage.game.loadPackedSprite(42,220,paletteId,bios,sprites);
				break;
			case 5:
				paletteId = 4;
				head = stage.game.loadPackedSprite(43,4,paletteId,bios,sprites);
				break;
			case 6:
				paletteId = 1710;
				head = stage.game.loadPackedSprite(44,646,paletteId,bios,sprites);
				break;
			case 7:
				paletteId = 857;
				head = stage.game.loadPackedSprite(45,436,paletteId,bios,sprites);
				break;
			case 8:
				paletteId = 7880;
				head = stage.game.loadPackedSprite(46,1717,paletteId,bios,sprites);
				break;
			case 9:
				paletteId = 7027;
				head = stage.game.loadPackedSprite(47,1936,paletteId,bios,sprites);
				break;
			case 10:
				paletteId = 4269;
				head = stage.game.loadPackedSprite(48,2152,paletteId,bios,sprites);
				break;
			case 11:
				paletteId = 9785;
				head = stage.game.loadPackedSprite(49,2355,paletteId,bios,sprites);
				break;
			case 12:
				paletteId = 11491;
				head = stage.game.loadPackedSprite(50,2555,paletteId,bios,sprites);
				break;
			case 13:
				paletteId = 10638;
				head = stage.game.loadPackedSprite(51,2794,paletteId,bios,sprites);
				break;
			default:
				break;
		}

		return paletteId;

	}

	/**
	 * Creates the array of body part animations and enters the initial state.
	 * @param palId palette id.
	 * @param pbios part data.
	 * @param sprites sprite packet.
	 */
	private void loadParts(int palId, byte[] pbios, byte[] sprites)
	{

		// Heavy kinds get 21 parts and light kinds 14. The same index is used for the same role in
		// both sets, so setState needs no per-weight table.
		if(!isLightweight())
		{
			parts = new SpriteAnimation[21];
			parts[0] = stage.game.loadPackedSprite(59,6173,palId,pbios,sprites);
			parts[1] = stage.game.loadPackedSprite(55,6460,palId,pbios,sprites);
			parts[2] = stage.game.loadPackedSprite(53,4574,palId,pbios,sprites);
			parts[3] = stage.game.loadPackedSprite(60,3269,palId,pbios,sprites);
			parts[4] = stage.game.loadPackedSprite(57,5087,palId,pbios,sprites);
			parts[5] = stage.game.loadPackedSprite(63,720,palId,pbios,sprites);
			parts[6] = stage.game.loadPackedSprite(66,1729,palId,pbios,sprites);
			parts[7] = stage.game.loadPackedSprite(70,2766,palId,pbios,sprites);
			parts[8] = stage.game.loadPackedSprite(73,2161,palId,pbios,sprites);
			parts[9] = stage.game.loadPackedSprite(77,366,palId,pbios,sprites);
			parts[10] = stage.game.loadPackedSprite(82,4,palId,pbios,sprites);
			parts[11] = stage.game.loadPackedSprite(83,5864,palId,pbios,sprites);
			parts[12] = stage.game.loadPackedSprite(87,2996,palId,pbios,sprites);
			parts[13] = stage.game.loadPackedSprite(125,4152,palId,pbios,sprites);
			parts[14] = stage.game.loadPackedSprite(126,4368,palId,pbios,sprites);
			parts[15] = stage.game.loadPackedSprite(127,2567,palId,pbios,sprites);
			parts[16] = stage.game.loadPackedSprite(128,3721,palId,pbios,sprites);
			parts[17] = stage.game.loadPackedSprite(132,3943,palId,pbios,sprites);
			parts[18] = stage.game.loadPackedSprite(134,1498,palId,pbios,sprites);
			parts[19] = stage.game.loadPackedSprite(142,7140,palId,pbios,sprites);
			parts[20] = stage.game.loadPackedSprite(143,7312,palId,pbios,sprites);
		}
		else
		{
			parts = new SpriteAnimation[14];
			parts[0] = stage.game.loadPackedSprite(95,3854,palId,pbios,sprites);
			parts[1] = stage.game.loadPackedSprite(91,4147,palId,pbios,sprites);
			parts[2] = stage.game.loadPackedSprite(89,2754,palId,pbios,sprites);
			parts[3] = stage.game.loadPackedSprite(96,2375,palId,pbios,sprites);
			parts[4] = stage.game.loadPackedSprite(93,3099,palId,pbios,sprites);
			parts[5] = stage.game.loadPackedSprite(99,632,palId,pbios,sprites);
			parts[6] = stage.game.loadPackedSprite(102,1196,palId,pbios,sprites);
			parts[7] = stage.game.loadPackedSprite(106,1947,palId,pbios,sprites);
			parts[8] = stage.game.loadPackedSprite(109,1575,palId,pbios,sprites);
			parts[9] = stage.game.loadPackedSprite(113,306,palId,pbios,sprites);
			parts[10] = stage.game.loadPackedSprite(118,4,palId,pbios,sprites);
			parts[11] = stage.game.loadPackedSprite(119,3623,palId,pbios,sprites);
			parts[12] = stage.game.loadPackedSprite(123,2146,palId,pbios,sprites);
			parts[13] = stage.game.loadPackedSprite(140,4623,palId,pbios,sprites);
		}

		// Set initial state.
		setState((byte) 0);

	}

	/**
	 * Creates the array of sprite animations; light characters use a smaller set.
	 */
	private void loadSprites(int palId, byte[] pbios, byte[] sprites)
	{

		if(!isLightweight())
		{
			// Heavy kinds get 32 sprites and light kinds 25; indices keep the same role in both
			// sets.
			this.sprites = new SpriteAnimation[32];
			this.sprites[0] = stage.game.loadPackedSprite(58,9195,palId,pbios,sprites);
			this.sprites[1] = stage.game.loadPackedSprite(54,10242,palId,pbios,sprites);
			this.sprites[2] = stage.game.loadPackedSprite(52,7465,palId,pbios,sprites);
			this.sprites[3] = stage.game.loadPackedSprite(61,449,palId,pbios,sprites);
			this.sprites[4] = stage.game.loadPackedSprite(56,8576,palId,pbios,sprites);
			this.sprites[5] = stage.game.loadPackedSprite(62,2529,palId,pbios,sprites);
			this.sprites[6] = stage.game.loadPackedSprite(64,4882,palId,pbios,sprites);
			this.sprites[7] = stage.game.loadPackedSprite(65,3490,palId,pbios,sprites);
			this.sprites[8] = stage.game.loadPackedSprite(67,1886,palId,pbios,sprites);
			this.sprites[9] = stage.game.loadPackedSprite(68,5224,palId,pbios,sprites);
			this.sprites[10] = stage.game.loadPackedSprite(69,5804,palId,pbios,sprites);
			this.sprites[11] = stage.game.loadPackedSprite(71,6961,palId,pbios,sprites);
			this.sprites[12] = stage.game.loadPackedSprite(72,3959,palId,pbios,sprites);
			this.sprites[13] = stage.game.loadPackedSprite(74,4459,palId,pbios,sprites);
			this.sprites[14] = stage.game.loadPackedSprite(75,8114,palId,pbios,sprites);
			this.sprites[15] = stage.game.loadPackedSprite(76,2210,palId,pbios,sprites);
			this.sprites[16] = stage.game.loadPackedSprite(78,1662,palId,pbios,sprites);
			this.sprites[17] = stage.game.loadPackedSprite(79,6354,palId,pbios,sprites);
			this.sprites[18] = stage.game.loadPackedSprite(80,5435,palId,pbios,sprites);
			this.sprites[19] = stage.game.loadPackedSprite(81,1109,palId,pbios,sprites);
			this.sprites[20] = stage.game.loadPackedSprite(84,9535,palId,pbios,sprites);
			this.sprites[21] = stage.game.loadPackedSprite(85,9921,palId,pbios,sprites);
			this.sprites[22] = stage.game.loadPackedSprite(86,6027,palId,pbios,sprites);
			this.sprites[23] = stage.game.loadPackedSprite(124,6755,palId,pbios,sprites);
			this.sprites[24] = stage.game.loadPackedSprite(129,6567,palId,pbios,sprites);
			this.sprites[25] = stage.game.loadPackedSprite(130,4,palId,pbios,sprites);
			this.sprites[26] = stage.game.loadPackedSprite(131,262,palId,pbios,sprites);
			this.sprites[27] = stage.game.loadPackedSprite(133,3307,palId,pbios,sprites);
			this.sprites[28] = stage.game.loadPackedSprite(135,712,palId,pbios,sprites);
			this.sprites[29] = stage.game.loadPackedSprite(136,929,palId,pbios,sprites);
			this.sprites[30] = stage.game.loadPackedSprite(139,10778,palId,pbios,sprites);
			this.sprites[31] = stage.game.loadPackedSprite(141,11340,palId,pbios,sprites);
			return;
		}
		this.sprites = new SpriteAnimation[25];
		this.sprites[0] = stage.game.loadPackedSprite(94,6943,palId,pbios,sprites);
		this.sprites[1] = stage.game.loadPackedSprite(90,7867,palId,pbios,sprites);
		this.sprites[2] = stage.game.loadPackedSprite(88,5940,palId,pbios,sprites);
		this.sprites[3] = stage.game.loadPackedSprite(97,4,palId,pbios,sprites);
		this.sprites[4] = stage.game.loadPackedSprite(92,6610,palId,pbios,sprites);
		this.sprites[5] = stage.game.loadPackedSprite(98,1366,palId,pbios,sprites);
		this.sprites[6] = stage.game.loadPackedSprite(100,2910,palId,pbios,sprites);
		this.sprites[7] = stage.game.loadPackedSprite(101,1836,palId,pbios,sprites);
		this.sprites[8] = stage.game.loadPackedSprite(103,860,palId,pbios,sprites);
		this.sprites[9] = stage.game.loadPackedSprite(104,3186,palId,pbios,sprites);
		this.sprites[10] = stage.game.loadPackedSprite(105,3621,palId,pbios,sprites);
		this.sprites[11] = stage.game.loadPackedSprite(107,5599,palId,pbios,sprites);
		this.sprites[12] = stage.game.loadPackedSprite(108,2184,palId,pbios,sprites);
		this.sprites[13] = stage.game.loadPackedSprite(110,2629,palId,pbios,sprites);
		this.sprites[14] = stage.game.loadPackedSprite(111,6289,palId,pbios,sprites);
		this.sprites[15] = stage.game.loadPackedSprite(112,1100,palId,pbios,sprites);
		this.sprites[16] = stage.game.loadPackedSprite(114,665,palId,pbios,sprites);
		this.sprites[17] = stage.game.loadPackedSprite(115,3983,palId,pbios,sprites);
		this.sprites[18] = stage.game.loadPackedSprite(116,3352,palId,pbios,sprites);
		this.sprites[19] = stage.game.loadPackedSprite(117,169,palId,pbios,sprites);
		this.sprites[20] = stage.game.loadPackedSprite(120,7178,palId,pbios,sprites);
		this.sprites[21] = stage.game.loadPackedSprite(121,7517,palId,pbios,sprites);
		this.sprites[22] = stage.game.loadPackedSprite(122,3827,palId,pbios,sprites);
		this.sprites[23] = stage.game.loadPackedSprite(137,4140,palId,pbios,sprites);
		this.sprites[24] = stage.game.loadPackedSprite(138,8194,palId,pbios,sprites);

	}

	/**
	 * Sets up the meter; its length grows with lost energy and stamina.
	 * @param duration The base length.
	 */
	private void beginMeter(int duration)
	{

		// Held keys are dropped so a press from before the meter does not count towards it.
		stage.game.clearKeys();

		meterValue = 0;
		// The stamina share out of 256 is scaled by 256>>16; at or below full stamina this gives 0
		// or 1, which the clamp turns into a step of 1.
		meterStep = (256 * ((stamina << 16) / (maxStamina<<8))) >> 16;
		if(meterStep < 1) meterStep = 1;
		else
		if(meterStep > 5) meterStep = 5;
		meterMax = duration;

		// factor is the missing share of energy out of 256, and missingStamina the missing share
		// of stamina, both at least 32.
		int factor = 256-(((energy << 16) / (maxEnergy<<8)));
		if(factor < 32) factor = 32;
		missingStamina = 256-(((stamina << 16) / (maxStamina<<8)));
		if(missingStamina < 32) missingStamina = 32;

		// For example, with duration 20, energy 0 (factor 256) and full stamina (32) the length is
		// 20 plus 2, which gives 22. With energy 100 of 200 it is 10 plus 1, which is raised to
		// the minimum of 15.
		meterMax = (factor * (meterMax << 8)) >> 16;
		meterMax = meterMax + ((missingStamina * (meterMax << 8)) >> 16);

		if(meterMax < 15) meterMax = 15;

	}

	/**
	 * Updates the character for one frame and computes its screen position.
	 */
	public final void update()
	{

		if(this.cooldown > 0) {this.cooldown--;}

		// The paired states 56 and 57 end together: once the opponent leaves 57, this fighter gets
		// up through 15.
		if(state == 56 && opponent.state != 57) {
			setState((byte) 15);
		}

		// Reset the hit combo counter after 15 frames.
		if((stage.game.frameCount-this.lastHitTime) > 15L)
		{
			lastHitTime = 0L;
			comboCount = 0;
		}

		// Phase 9 belongs to the blocks 4 and 40, so each frame the block is picked again to match
		// the opponent's current punch.
		if(phase == 9)
		{
			if(opponent.state == 3) {
				setState((byte) 40);
			} else {
				setState((byte) 4);
			}
		}

		// Update animations.
		updateAnimation();

		// Handle queued events.
		processEvents();

		// Collision detection.
		checkHits();

		// In 18 and 57 the pin count goes up every 15 frames after timerBase; timerBase is set
		// when state 18 is entered.
		if((state == 18 || state == 57) && stage.game.frameCount - timerBase > 0L &&
				((stage.game.frameCount-timerBase) % 15L) == 0L)
		{
			pinCount++;
		}

		if(state == 1 || state == 0 || state == 41) {
			faceOpponent();
		}

		// Recover stamina.
		if(stage.game.frameCount % 15L == 0L && stamina < maxStamina) {
			// Every 15 frames idle and lying fighters regain staminaRegen, walking ones half of
			// it, and any other state none. With the default of 2 that is +2 or +1, capped at
			// maxStamina.
			if(state != 0 && state != 14)
			{
				if(state == 1) {
					stamina += staminaRegen >> 1;
				}
			}
			else {
				stamina += staminaRegen;
			}
			if(stamina > maxStamina) {
				stamina = maxStamina;
			}
		}

		// Move using the current velocity.
		if(state != 21)
		{
			if(!blocked)
			{
				posX += velX;
				posY += velY;
			} else {velX = 0; velY = 0;}
		}

		if(state == 20)
		{
			// Stay next to the opponent.
			posX = opponent.posX;
			if(opponent.sprites[opponent.spriteIndex].frameIndex == 0)
			{
				if(facing == 0) {
					posX -= FightScene.fighterReach<<1;
				} else {
					posX += FightScene.fighterReach<<1;
				}
			} else
				if(opponent.sprites[opponent.spriteIndex].frameIndex == 2)
				{
					if(facing == 0) {
						if(posX+(FightScene.fighterReach<<1) >= FightScene.trackPoints[8][1][0])
						{
							opponent.posX -= FightScene.fighterReach<<1;
						} else if(!onGround && posX < 0 && posX+(FightScene.fighterReach<<1) >= FightScene.trackPoints[0][0][0]) {
							opponent.posX -= FightScene.fighterReach<<1;
						} else {
							posX += FightScene.fighterReach<<1;
						}
					} else if(posX-(FightScene.fighterReach<<1) <= FightScene.trackPoints[8][0][0])
					{
						opponent.posX += FightScene.fighterReach<<1;
					} else if(!onGround && posX > 0 && posX-(FightScene.fighterReach<<1) <= FightScene.trackPoints[0][1][0]) {
						opponent.posX += FightScene.fighterReach<<1;
					} else {
						posX -= FightScene.fighterReach<<1;
					}
				}
			posY = opponent.posY;
		}
		else
			if(state == 35) {
				// In the ricochet, part 7 moves 20 units per frame towards the facing, and sprite
				// 13 moves 20 units per frame away from it.
				if(partIndex == 7 || spriteIndex == 13)
				{
					if(partIndex == 7) {
						if(facing == 0) {
							posX -= 20;
						} else {
							posX += 20;
						}
					} else
						if(spriteIndex == 13) {
							if(facing == 0) {
								posX += 20;
							} else {
								posX -= 20;
							}
						}

					// The ricochet rises by recoil to 30, then falls. At -30 the fighter leaves
					// the ring and its own count-out starts.
					heightOffset += recoil;
					// With recoil 10 the height goes 10, 20, 30, then turns and falls to -30.
					// There the fighter leaves the ring; with part 7 it lands in idle, otherwise
					// it lies in 14.
					if(heightOffset >= 30) {
						recoil *= -1;
					}
					else if(heightOffset <= -30) {
						heightOffset = -30;
						onGround = false;
						if(isPlayer) {
							if(stage.humanCountOut < 0)
							{
								stage.humanCountOut = 0;
							}
						} else if(stage.cpuCountOut < 0)
						{
							stage.cpuCountOut = 0;
						}
						if(partIndex == 7) {
							setState((byte) 0);
						} else {
							setState((byte) 14);
						}
					}
				}
			}
			else if(state == 36) {
				// Climbing back in moves 10 units per frame and rises to 30 before landing at 0,
				// where it switches to sprite 1 frame 1 with part 3.
				if(partIndex == 7)
				{
					if(facing == 0) {
						posX -= 10;
					} else {
						posX += 10;
					}

					heightOffset += recoil;
					if(heightOffset >= 30) {
						recoil *= -1;
					}
					else if(heightOffset <= 0 && recoil < 0) {
						heightOffset = 0;
						onGround = true;
						spriteIndex = 1;
						partIndex = 3;
						resetSprites();
						sprites[spriteIndex].frameIndex = 1;
					}
				}
			}
			else if(state == 47) {
				if(spriteIndex == 13) {
					// The position alternates between the opponent and one fighterReach beyond it, so
					// the fighter bounces across.
					if(posX == opponent.posX) {
						posX = facing == 0? posX - FightScene.fighterReach : posX + FightScene.fighterReach;
						if(facing == 0) {
							// If that side lies beyond the side limit, the fighter is pulled a
							// further half reach out.
							if((posX+FightScene.fighterReach) <= FightScene.trackPoints[5][0][0]) {
								posX -= FightScene.fighterReach>>1;
							}
						} else if((posX-FightScene.fighterReach) >= FightScene.trackPoints[7][0][0]) {
							posX += FightScene.fighterReach>>1;
						}
						heightOffset = opponent.heightOffset;
					} else {
						posX = opponent.posX;
						heightOffset = opponent.heightOffset+64;
					}
				}
			}
			else if(state == 53 || state == 55 || state == 64) {
				if(spriteIndex == 13)
				{
					// The fighter sits twice fighterReach from the opponent, on the high-X side
					// when facing 0. It is pulled back half a reach if it would cross the side
					// limit there.
					posX = facing == 0? opponent.posX + (FightScene.fighterReach<<1) : opponent.posX - (FightScene.fighterReach<<1);
					if(facing == 0) {
						if((posX+FightScene.fighterReach) >= FightScene.trackPoints[7][0][0]) {
							posX -= FightScene.fighterReach>>1;
						}
					} else if((posX-FightScene.fighterReach) <= FightScene.trackPoints[5][0][0]) {
						posX += FightScene.fighterReach>>1;
					}
					heightOffset = 0;
				} else if(spriteIndex == 29) {
					// Sprite 29 rides 40 units above the opponent's height.
					heightOffset = opponent.heightOffset+40;
				}
			}

		// Ground level: lower outside the side limits.
		if(posX >= FightScene.trackPoints[5][0][0] && posX <= FightScene.trackPoints[7][0][0])
		{
			// Between the side limits the ground is at -groundY; outside them it is 30 units
			// further, which is the floor outside the ring.
			screenY = -stage.groundY;
		}
		else
		{
			screenY = -30 - stage.groundY;
		}

		// Project the ground point (shadow).
		stage.rotateView(screenY,posY); screenY = stage.projY; viewDepth = stage.projX;
		stage.setScaledPosition(posX-stage.originX,screenY,viewDepth);
		// The projected X is scaled by viewScaleX/256 and offset by viewScaleX, then by 88/64 plus
		// the shake. For example, projX 128 with viewScaleX 100 gives 150, then 206.
		screenX = (stage.projX*stage.viewScaleX>>8)+stage.viewScaleX;
		screenX = (screenX*88 >> 6)+stage.shakeX;
		screenY = ((-stage.projY*stage.viewScaleY) >> 8)+stage.viewScaleY;
		screenY = (screenY*88 >> 6)-5+stage.shakeY;
		// baseY keeps the ground projection for the shadow and meter bar before the raised point
		// replaces screenY.
		baseY = screenY;

		// Project the raised point (body).
		screenY = heightOffset-stage.groundY;
		stage.rotateView(screenY,posY); screenY = stage.projY; viewDepth = stage.projX;
		stage.setScaledPosition(posX-stage.originX,screenY,viewDepth);
		screenX = (stage.projX*stage.viewScaleX>>8)+stage.viewScaleX;
		screenX = (screenX*88 >> 6)+stage.shakeX;
		screenY = ((-stage.projY*stage.viewScaleY) >> 8)+stage.viewScaleY;
		screenY = (screenY*88 >> 6)-5+stage.shakeY;
		// The body anchor moves up by the part's height less its offset 0; partless states use a
		// fixed 5.
		if(partIndex >= 0) { screenY -= parts[partIndex].frameHeight-parts[partIndex].getOffsetY(0,facing); }
		else {
			screenY -= 5;
		}
		// Pin and stomp states shake the body by the scene's mash jitter, vertically in 17 and
		// horizontally in 18.
		if(state == 17) {
			screenY -= stage.mashJitter;
		} else if(state == 18) {
			screenX -= stage.mashJitter;
		}

		// The remaining offsets are exclusive: the first matching state or part wins.
		if(state == 28 || (state == 27 && sprites[spriteIndex].frameIndex >= 3) || (state == 29 && sprites[spriteIndex].frameIndex >= 3))
		{
			screenY -= 30;
		} else if(partIndex == 19)
		{
			screenY -= 5;
		} else if(state == 44 || state == 45)
		{
			screenY += liftOffset;
		} else if(state == 22 && sprites[spriteIndex].frameIndex == 0)
		{
			screenY -= 10;
		} else if(state == 32) {
			// In state 32 charge counts down from 60, so the body drops as the landing nears.
			screenY -= charge;
		} else if(state == 33 || state == 65) {
			// For states 33 and 65 charge holds the height shifted left by 8, so 6400 draws 25
			// pixels up.
			screenY -= charge >> 8;
		} else if(state == 20) {
			if(opponent.sprites[opponent.spriteIndex].frameIndex == 1) {
				// On the opponent's frame 1 a carried fighter is drawn on top of the opponent's
				// sprite, at its offset 2.
				screenY = opponent.screenY-opponent.sprites[opponent.spriteIndex].frameHeight+opponent.sprites[opponent.spriteIndex].getOffsetY(2,opponent.facing);
			}
		} else if(state == 26) {
			// A sliding fighter rides with an opponent showing sprite 18 in state 25 until the
			// throw's part 2 reaches frame 2.
			if(opponent.state == 25 && opponent.spriteIndex == 18) {
				posX = opponent.posX;
				posY = opponent.posY;
			} else
				if(opponent.state == 25 && opponent.partIndex == 2 && opponent.parts[opponent.partIndex].frameIndex == 2) {

					// The carry offset is scaledFighterReach turned back into world units and doubled:
					// (scaledFighterReach<<8)/22528 is scaledFighterReach/88.
					int carryOffset = (FightScene.scaledFighterReach<<8)/22528*512 >> 8;
					if(facing == 0) {
						posX = opponent.posX-carryOffset;
						// Landing past a side limit on the ground sends the fighter into the ropes
						// in 35; otherwise it slides away at 20 units per frame.
						if(posX <= FightScene.trackPoints[5][0][0] && onGround)
						{
							setState((byte) 35);
						} else
							if(posX >= FightScene.trackPoints[7][0][0] && onGround)
							{
								setState((byte) 35);
							} else {
								velX = -20;
							}
					} else {
						posX = opponent.posX+carryOffset;
						if(posX <= FightScene.trackPoints[5][0][0] && onGround)
						{
							setState((byte) 35);
						} else
							if(posX >= FightScene.trackPoints[7][0][0] && onGround)
							{
								setState((byte) 35);
							} else {
								velX = 20;
							}
					}
					posY = opponent.posY;
					bounced = true;
				}
		}

	}

	/**
	 * Plays the character animation of the current state.
	 */
	private void updateAnimation()
	{

		// The first switch steps the sprite for the current state and the second steps the part. A
		// state change in the first switch resets stateStartTime, so the part switch sees the new
		// state at elapsed time 0.
		switch(spriteIndex)
		{
			case 0:
				if(state == 0)
				{
					// Every 4 frames heavy kinds alternate between sprites 0 and 1 when the
					// sprite's nextFrame returns true, while light kinds step sprite and part 0 in
					// place.
					if(((stage.game.frameCount-this.stateStartTime) % 4L) == 0L)
					{
						if(isLightweight()) {
							sprites[spriteIndex].nextFrame();
							parts[partIndex].nextFrame();
						} else
							if(sprites[spriteIndex].nextFrame())
							{
								spriteIndex = 1;
								sprites[spriteIndex].frameIndex = 1;
							}
					}
				} else
					if(state == 35 && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
					{
						// In 35, sprite 0 leads into the ropes animation of sprite 10 with part 7.
						spriteIndex = 10;
						partIndex = 7;
					}
				break;
			case 1:
				if(state == 0)
				{
					if(((stage.game.frameCount-this.stateStartTime) % 4L) == 0L)
					{
						spriteIndex = 0;
						sprites[spriteIndex].frameIndex = 0;
					}
				} else
					if(state == 7)
					{
						// A grab winds up through sprite 3, with part 2 at frame 2, and then
						// sprite 6 at frame 0, the frame that checkHits tests for a grab.
						if((stage.game.frameCount % 2L) == 0L) {
							spriteIndex = 3;
							sprites[spriteIndex].frameIndex = 0;
							partIndex = 2;
							parts[partIndex].frameIndex = 2;
						}
					} else
						if(state == 1)
						{
							if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
							{
								// Walking plays forwards when moving towards higher X and
								// backwards otherwise.
								if(velX > 0) {
									sprites[spriteIndex].nextFrame();
									parts[partIndex].nextFrame();
								} else {
									sprites[spriteIndex].prevFrame();
									parts[partIndex].prevFrame();
								}
							}
						} else
							if(state == 35)
							{
								if(stage.game.frameCount % 2L == 0L)
								{
									spriteIndex = 0;
									partIndex = 0;
								}
							} else
								if(state == 36 && stage.game.frameCount % 2L == 0L) {
									// On the ropes the fighter is placed on the side limit behind
									// its facing: limit 7 when facing 0, limit 5 otherwise.
									spriteIndex = 10;
									parts[partIndex].nextFrame();
									if(facing == 0) {
										posX = FightScene.trackPoints[7][0][0];
									} else {
										posX = FightScene.trackPoints[5][0][0];
									}
								}
				break;
			case 2:
				if(state == 2)
				{
					if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L) {
						// The first step skips frame 0, and the punch returns to idle when
						// nextFrame returns true.
						if(sprites[spriteIndex].frameIndex == 0) {
							sprites[spriteIndex].nextFrame();
						}
						if(sprites[spriteIndex].nextFrame()) {
							setState((byte) 0);
						}
					}
				} else
					if(state == 38)
					{
						// The finisher holds its striking frame 2 for 8 frames with no lunge, and
						// steps sprite and part together.
						if(sprites[spriteIndex].frameIndex == 2)
						{
							velX = 0;
							parts[partIndex].frameIndex = 1;
							if(((stage.game.frameCount-this.stateStartTime) % 8L) == 0L)
							{
								sprites[spriteIndex].nextFrame();
								parts[partIndex].nextFrame();
							}
						} else if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
						{
							if(sprites[spriteIndex].nextFrame())
							{
								// After the finisher ends, a 7-frame cooldown delays the next
								// punch.
								cooldown = 7;
								setState((byte) 0);
							} else {
								// Reaching frame 2 sets a lunge of 10, which the held frame then
								// clears on the next step.
								if(sprites[spriteIndex].frameIndex == 2)
								{
									if(facing == 0) {
										velX = -10;
									} else {
										velX = 10;
									}
								}
								if(partIndex == 2) {
									parts[partIndex].nextFrame();
								}
							}
						}
					}
				break;
			case 3:
				if(state == 7 && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
				{
					spriteIndex = 6;
					sprites[spriteIndex].frameIndex = 0;
				}
				break;
			case 4:
				if(state == 6)
				{
					if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
					{
						if(velX > 0) {
							sprites[spriteIndex].nextFrame();
							parts[partIndex].nextFrame();
						} else {
							sprites[spriteIndex].prevFrame();
							parts[partIndex].prevFrame();
						}
					}
				} else
					if(state != 3 && state != 39)
					{
						// In state 30 the first step switches to part 11, which lets checkHits
						// land the kick, and the next returns to idle.
						if(state == 30)
						{
							if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
							{
								sprites[spriteIndex].nextFrame();
								if(partIndex != 11) {
									partIndex = 11;
								} else {
									setState((byte) 0);
								}
							}
						} else if(state == 26 && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
						{
							sprites[spriteIndex].nextFrame();
							parts[partIndex].nextFrame();
						}
					} else
						if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L && state == 3 || ((stage.game.frameCount-this.stateStartTime) % 4L) == 0L && state == 39)
						{
							// The straight punch runs in two halves: forward from frame 0 (two
							// sprite frames for 3, one for 39), then back with spent set, and once
							// back on frame 0 with spent set it returns to idle.
							if(sprites[spriteIndex].frameIndex == 0)
							{
								if(!spent) {
									sprites[spriteIndex].nextFrame();
									if(state == 3) {
										sprites[spriteIndex].nextFrame();
									}
									parts[partIndex].nextFrame();
									velX = 0;
								} else {
									setState((byte) 0);
								}
							} else
								if(sprites[spriteIndex].frameIndex == 1 || sprites[spriteIndex].frameIndex == 2)
								{
									sprites[spriteIndex].prevFrame();
									if(state == 3) {
										sprites[spriteIndex].prevFrame();
									}
									parts[partIndex].prevFrame();
									spent = true;
								}
						}
				break;
			case 5:
				if(state == 5)
				{
					if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
					{
						// A stunned fighter reacts only to the combo finisher 38; any other stun
						// ends in idle at the next even frame.
						if(opponent.state == 38)
						{
							// Pick a reply to the blocked combo finisher.
							missingStamina = 256-(((stamina << 16) / (maxStamina<<8)));
							// Below about 24% of maxStamina a randomInt(100) of 50 or less knocks
							// the fighter down. Otherwise, with 10 stamina or less, it becomes
							// grabbable in 41 unless the opponent is kind 7, 3 or 2; else
							// randomInt(100) of 90 or less gives state 12.
							if(missingStamina >= 196 && stage.randomInt(100) <= 50) {
								setState((byte) 13);
							} else if(stamina <= 10) {
								if(opponent.kind != 7 && opponent.kind != 3 && opponent.kind != 2) {
									setState((byte) 41);
								} else {
									setState((byte) 13);
								}
							} else if(stage.randomInt(100) <= 90) {
								setState((byte) 12);
							} else {
								setState((byte) 0);
							}
						} else {
							setState((byte) 0);
						}
					}
				} else
					if(state == 15)
					{
						if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
						{
							// Getting up in 15 switches to sprite 10 and part 7, whose part step
							// then returns to idle.
							spriteIndex = 10;
							sprites[spriteIndex].frameIndex = 0;
							partIndex = 7;
							parts[partIndex].frameIndex = 0;
							pose = 0;
						}
					} else
						if(state == 46)
						{
							if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L) {
								// On an opponent showing sprite 9 it switches that opponent to
								// sprite 13 with no part; on the next step this fighter gets up
								// and the opponent is left down in 42.
								if(opponent.spriteIndex == 9) {
									opponent.spriteIndex = 13;
									opponent.partIndex = -1;
								} else {
									setState((byte) 15);
									opponent.setState((byte) 42);
								}
							}
						} else
							if(state == 13 && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
							{
								sprites[spriteIndex].nextFrame();
							}
				break;
			case 6:
				if(state == 25)
				{
					if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L) {
						spriteIndex = 18;
					}
				} else
					if(state == 46)
					{
						if(((stage.game.frameCount-this.stateStartTime) % 4L) == 0L)
						{
							// Each 4 frames this throw sets the opponent to part 11 and this
							// fighter to sprite 5 frame 2 with part 9 drawn mirrored.
							opponent.partIndex = 11;
							spriteIndex = 5;
							sprites[spriteIndex].frameIndex = 2;
							partMirrored = true;
							partIndex = 9;
							parts[partIndex].frameIndex = 1;
						}
					} else
						if(state == 48)
						{
							// The spriteIndex test makes the switch to sprite 25 happen once,
							// putting the opponent in 57 with its own throw frames.
							if(((stage.game.frameCount-this.stateStartTime) % 4L) == 0L && spriteIndex != 25)
							{
								spriteIndex = 25;
								partIndex = 17;
								opponent.spriteIndex = 26;
								opponent.partIndex = 16;
								opponent.setState((byte) 57);
							}
						} else
							if(state == 50)
							{
								if(((stage.game.frameCount-this.stateStartTime) % 4L) == 0L)
								{
									// The first step sets part 1 and the opponent's part frame 2;
									// the next switches to sprite 27, whose case below pairs the
									// fighters in 56 and 57.
									if(partIndex != 1) {
										partIndex = 1;
										parts[partIndex].frameIndex = 1;
										opponent.parts[opponent.partIndex].frameIndex = 2;
									} else {
										spriteIndex = 27;
										partIndex = 18;
									}
								}
							} else
								if(state == 61 && ((stage.game.frameCount-this.stateStartTime) % 4L) == 0L)
								{
									opponent.partIndex = 19;
									spriteIndex = 12;
									partIndex = 8;
									setState((byte) 56);
									opponent.setState((byte) 57);
									if(facing == 0) {
										// The opponent is placed 36 units ahead of this fighter in
										// its facing direction.
										opponent.posX = this.posX - 36;
									} else {
										opponent.posX = this.posX + 36;
									}
								}
				break;
			case 7:
				if(state == 10 && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
				{
					// The swing goes forward to frame 1, steps back to 0 and marks swingBack, then
					// jumps two frames to the striking frame 2, and ends in the hold 8.
					if(!swingBack) {
						if(sprites[spriteIndex].frameIndex == 1) {
							sprites[spriteIndex].prevFrame();
							swingBack = true;
						} else {
							sprites[spriteIndex].nextFrame();
						}
					} else if(sprites[spriteIndex].frameIndex == 0) {
						sprites[spriteIndex].nextFrame();
						sprites[spriteIndex].nextFrame();
					} else {
						setState((byte) 8);
						swingBack = false;
					}
				}
				break;
			case 8:
				// State 12 steps its sprite every 8 frames.
				if(state == 12 && ((stage.game.frameCount-this.stateStartTime) % 8L) == 0L)
				{
					sprites[spriteIndex].nextFrame();
				}
				break;
			case 10:
				if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
				{
					if(state == 35)
					{
						// Into the ropes, part 2 becomes part 3 frame 1; next, frame 0 snaps X to
						// the limit stored in charge, and after that sprite 1 is shown.
						if(partIndex == 2) {
							partIndex = 3;
							parts[partIndex].frameIndex = 1;
						} else if(partIndex == 3) {
							if(parts[partIndex].frameIndex != 0) {
								parts[partIndex].frameIndex = 0;
								this.posX = charge;
							} else {
								spriteIndex = 1;
								sprites[spriteIndex].frameIndex = 1;
							}
						}
					} else if(state == 36)
					{
						// Part 3 turns into part 2; the next step lands the fighter one reach
						// inside the ring and returns it to idle.
						if(partIndex != 7) {
							if(partIndex == 3) {
								partIndex = 2;
							} else {
								onGround = true;
								if(facing == 0) {
									this.posX -= FightScene.fighterReach;
								} else {
									this.posX += FightScene.fighterReach;
								}
								setState((byte) 0);
							}
						}
					} else if(state == 59)
					{
						// The jump rises 16 per step to a height of 32, then kind 8 shows sprite
						// 30 and kind 11 sprite 24, which checkHits uses as the striking frames.
						if(heightOffset < 32 && spriteIndex == 10) {
							heightOffset += 16;
						} else if(kind == 8) {
							spriteIndex = 30;
							partIndex = -1;
						} else if(kind == 11) {
							spriteIndex = 24;
							partIndex = -1;
						}
					} else if(state == 66)
					{
						// This jump rises to 48 before switching to sprite 16 and part 12 for the
						// drop.
						if(heightOffset < 48 && spriteIndex == 10) {
							heightOffset += 16;
						} else {
							spriteIndex = 16;
							partIndex = 12;
						}
					}
				}
				break;
			case 11:
				if(state == 16 && ((stage.game.frameCount-this.stateStartTime) % 4L) == 0L)
				{
					// The stomp holds sprite frame 1 for one 4-frame step and then returns to
					// idle.
					if(sprites[spriteIndex].frameIndex == 1) {
						setState((byte) 0);
					} else {
						sprites[spriteIndex].nextFrame();
						pose = 3;
						partIndex = -1;
					}
				}
				break;
			case 12:
				if(state == 44)
				{
					if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
					{
						if(partIndex != 15) {
							// On the first step both fighters take lift parts 15 and 14, with a
							// step of -6.
							if(liftOffset == 0) {
								partIndex = 15;
								opponent.partIndex = 14;
								recoil = -6;
								liftOffset = recoil;
								opponent.recoil = -6;
								opponent.liftOffset = opponent.recoil;
							}
						} else if(liftOffset >= 0) {
							setState((byte) 15);
							opponent.setState((byte) 42);
						}
						// Once the offset falls below -12, the step is multiplied by -2, so -6
						// becomes 12 and the pair climbs back; at 0 or above this fighter gets up
						// and the opponent is left in 42.
						if(liftOffset < -12) {
							recoil *= -2;
							opponent.recoil *= -2;
						}
					}
					liftOffset += recoil;
					opponent.liftOffset += opponent.recoil;
				} else
					if(state != 56 && ((stage.game.frameCount-this.stateStartTime) % 3L) == 0L)
					{
						// Every 3 frames: frame 1 makes the opponent the carried fighter (20),
						// frame 2 shakes the scene for 15, and the end gets this fighter up with
						// damage {4,15,7}.
						if(sprites[spriteIndex].nextFrame()) {
							setState((byte) 15);
							int[] damage = {4,15,7};
							opponent.eventQueue.push(damage);
						}
						if(sprites[spriteIndex].frameIndex == 1) {
							opponent.setState((byte) 20);
						} else if(sprites[spriteIndex].frameIndex == 2) {
							stage.startShake(15L);
						}
					}
				break;
			case 13:
				if(state == 23)
				{
					// After a hit in 23 the fighter lies down in 14 at the next even frame.
					if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L) {
						setState((byte) 14);
					}
				} else
					if((opponent.state == 63 || opponent.previousState == 63) && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
					{
						opponent.setState((byte) 0);
						setState((byte) 42);
					}
				break;
			case 14:
				if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
				{
					// At the end of the turn the fighter goes back to the throw or slide it came
					// from (6 or 26), and otherwise into 24; it turns round on frame 1.
					if(sprites[spriteIndex].nextFrame())
					{
						if(previousState == 6) {
							setState((byte) 6);
							return;
						}
						if(previousState == 26) {
							setState((byte) 26);
							return;
						}
						setState((byte) 24);
						return;
					}
					if(sprites[spriteIndex].frameIndex == 1)
					{
						if(facing == 0) {
							facing = 2;
						} else {
							facing = 0;
						}
					}
				}
				break;
			case 15:
				if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
				{
					// The part and sprite step together, and the kick returns to idle when the
					// sprite's nextFrame returns true.
					parts[partIndex].nextFrame();
					if(sprites[spriteIndex].nextFrame()) {
						setState((byte) 0);
					}
				}
				break;
			case 16:
				if(state == 66 && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
				{
					// After the strike the fighter drops 16 per step and then gets up through 15.
					if(heightOffset > 0) {
						heightOffset -= 16;
					} else {
						setState((byte) 15);
					}
				}
				break;
			case 17:
				if(state == 52)
				{
					if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L) {
						setState((byte) 0);
						opponent.setState((byte) 42);
					}
				} else
					if(state == 54)
					{
						if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L) {
							setState((byte) 0);
							opponent.setState((byte) 42);
						}
					} else
						if(state != 65)
						{
							// Sprite 17 outside 52, 54 and 65 returns both fighters to idle every
							// 4 frames. A fighter that came from 9 stays in 9 on a randomInt(10)
							// above 3.
							if(((stage.game.frameCount-this.stateStartTime) % 4L) == 0L)
							{
								if(previousState == 9) {
									if(stage.randomInt(10) <= 3) {
										setState((byte) 0);
										opponent.setState((byte) 0);
									} else {
										setState((byte) 9);
									}
								} else {
									setState((byte) 0);
									opponent.setState((byte) 0);
								}
							}
						} else
							if(opponent.state == 39)
							{
								// Pick a reply to the blocked combo finisher.
								missingStamina = 256-(((stamina << 16) / (maxStamina<<8)));
								if(missingStamina >= 196 && stage.randomInt(100) <= 50) {
									setState((byte) 13);
								} else if(stamina <= 10) {
									if(opponent.kind != 7 && opponent.kind != 3 && opponent.kind != 2) {
										setState((byte) 41);
									} else {
										setState((byte) 13);
									}
								} else if(stage.randomInt(100) <= 90) {
									setState((byte) 12);
								} else {
									setState((byte) 0);
								}
							} else if(state != 65) {
								setState((byte) 0);
							}
				break;
			case 19:
				if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
				{
					if(state == 27)
					{
						// Climbing in 27 swaps the stored point's X into posX on frame 3 and keeps
						// the old X in charge, then enters 28.
						if(sprites[spriteIndex].nextFrame()) {
							setState((byte) 28);
						}
						// Swap the current and stored positions.
						if(sprites[spriteIndex].frameIndex == 3)
						{
							int value = this.posX;
							this.posX = charge;
							charge = value;
						}
					} else {
						// Coming back, the sprite plays backwards, restores posX from charge on
						// frame 2, and returns to idle when prevFrame returns true.
						if(sprites[spriteIndex].prevFrame()) {
							setState((byte) 0);
						}
						if(sprites[spriteIndex].frameIndex == 2)
						{
							this.posX = charge;
						}
					}
				}
				break;
			case 21:
				if(((stage.game.frameCount-this.stateStartTime) % 3L) == 0L)
				{
					// After the drop in 32, an opponent lying in 14, 42, 43 or 23 within reach is
					// pinned through 17 and event 14. A miss costs 20 energy and 20 stamina and
					// gets the fighter up through 15.
					if((opponent.state == 14 || opponent.state == 42 || opponent.state == 43 || opponent.state == 23) && isNearOpponent(false))
					{
						setState((byte) 17);
						int[] damage = {14,0,0};
						opponent.eventQueue.push(damage);
						hasHit = true;
					} else if(!hasHit) {
						energy -= 20;
						if(energy < 0)
						{
							energy = 0;
						}
						stamina -= 20;
						if(stamina < 0)
						{
							stamina = 0;
						}
						setState((byte) 15);
					}
				}
				break;
			case 31:
				if(state == 63 && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
				{
					// The finisher 63 puts the opponent 64 units ahead, on sprite 13 with no part.
					// Setting its stateStartTime one frame back makes its next timer step come a
					// frame sooner.
					spriteIndex = 17;
					partIndex = 1;
					parts[partIndex].frameIndex = 3;
					if(facing == 0) {
						opponent.posX = posX - 64;
					} else {
						opponent.posX = posX + 64;
					}
					opponent.spriteIndex = 13;
					opponent.partIndex = -1;
					opponent.stateStartTime = stage.game.frameCount - 1L;
				}
				// Falls through.
			case 23:
				// Only kind 12 plays these sprites through; the others wait for other steps to
				// change state.
				if(kind == 12 && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L && sprites[spriteIndex].nextFrame())
				{
					setState((byte) 0);
				}
				break;
			case 24:
			case 30:
				if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
				{
					// The jump ends by dropping 16 per step back to the ground and then to idle.
					if(heightOffset > 0) {
						heightOffset -= 16;
					} else {
						setState((byte) 0);
					}
				}
				break;
			case 25:
				// While this sprite is shown the head is drawn mirrored.
				headMirrored = true;
				if(state == 48) {
					// The throw places the opponent 20 units ahead and pairs the fighters in 56
					// and 57, after which sprite 25 steps every 4 frames.
					if(facing == 0) {
						opponent.posX = this.posX - 20;
					} else {
						opponent.posX = this.posX + 20;
					}
					setState((byte) 56);
					opponent.setState((byte) 57);
				} else if(state == 56 && ((stage.game.frameCount-this.stateStartTime) % 4L) == 0L) {
					sprites[spriteIndex].nextFrame();
				}
				break;
			case 27:
				if(state == 50 && ((stage.game.frameCount-this.stateStartTime) % 4L) == 0L)
				{
					setState((byte) 56);
					opponent.setState((byte) 57);
				}
				break;
			case 28:
				if(state == 52)
				{
					// These throws wait 16 frames, then show sprite 17 with part 2 frame 2 and put
					// the opponent on sprite 13 with no part.
					if(((stage.game.frameCount-this.stateStartTime) % 16L) == 0L)
					{
						spriteIndex = 17;
						partIndex = 2;
						parts[partIndex].frameIndex = 2;
						opponent.spriteIndex = 13;
						opponent.partIndex = -1;
					}
				} else
					if(state == 54)
					{
						if(((stage.game.frameCount-this.stateStartTime) % 16L) == 0L)
						{
							spriteIndex = 17;
							partIndex = 2;
							parts[partIndex].frameIndex = 2;
							opponent.spriteIndex = 13;
							opponent.partIndex = -1;
						}
					} else
						if(state == 63 && ((stage.game.frameCount-this.stateStartTime) % 16L) == 0L)
						{
							spriteIndex = 31;
							partIndex = 4;
						}
				break;
			default:
				break;
		}

		switch(partIndex)
		{
			case 0:
				// The combo finisher 38 draws the punch with part 2.
				if(state == 38) {
					partIndex = 2;
				}
				return;
			case 1:
				// Part 1 steps with the horizontal velocity while either fighter is in 34 or this
				// one is in 37.
				if((opponent.state == 34 || state == 34 || state == 37) && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
				{
					if(velX > 0) {
						parts[partIndex].nextFrame();
					} else {
						parts[partIndex].prevFrame();
					}
				}
				return;
			case 2:
				if(state == 25)
				{
					// The counter 25 first mirrors part 2, then steps it. Frame 1 starts the
					// opponent's slide in 26, frame 2 turns this fighter round on sprite 17, and
					// the next call returns to idle.
					if(parts[partIndex].frameIndex == 2) {
						setState((byte) 0);
					} else if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
					{
						if(!partMirrored) {
							partMirrored = true;
						} else {
							parts[partIndex].nextFrame();
							if(parts[partIndex].frameIndex == 1) {
								opponent.setState((byte) 26);
							} else if(parts[partIndex].frameIndex == 2) {
								partMirrored = false;
								spriteIndex = 17;
								if(facing == 0) {
									facing = 2;
								} else {
									facing = 0;
								}
							}
						}
					}
				}
				return;
			case 3:
				// Part 3 outside the punches and the rope states plays a forward-then-back step
				// using spent, like the straight punch.
				if(state != 3 && state != 39 && state != 40)
				{
					if(state != 21 && state != 35 && state != 36)
					{
						if(((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
						{
							if(parts[partIndex].frameIndex == 0) {
								if(!spent) {
									parts[partIndex].frameIndex++;
								} else {
									setState((byte) 0);
								}
							}
							else if(parts[partIndex].frameIndex == 1) {
								parts[partIndex].frameIndex--;
								spent = true;
							}
						}
					} else if(state != 30 && state != 35 && state != 36) {
						parts[partIndex].nextFrame();
					}
				}
				return;
			case 4:
				if(state == 24 && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
				{
					parts[partIndex].nextFrame();
				}
				return;
			case 5:
				if(state == 13 && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L && parts[partIndex].nextFrame())
				{
					// A fall with 10 stamina or less leaves the fighter grabbable (42) if the
					// opponent has used its finisher or is kind 7, 3 or 2. Otherwise it lies down (14).
					if(stamina <= 10) {
						if(!opponent.finisherUsed && opponent.kind != 7 && opponent.kind != 3 && opponent.kind != 2) {
							setState((byte) 14);
						} else {
							setState((byte) 42);
						}
					} else {
						setState((byte) 14);
					}
				}
				return;
			case 6:
				// The swing 11 goes into the hold 8 once part 6 has played through.
				if(state == 11 && ((stage.game.frameCount-this.stateStartTime) % 3L) == 0L && parts[partIndex].nextFrame())
				{
					setState((byte) 8);
				}
				return;
			case 7:
				if(state == 15 && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
				{
					setState((byte) 0);
				}
				return;
			case 8:
				// During the escape, part 8 advances once, when sprite 12 reaches frame 2.
				if(spriteIndex == 12 && sprites[spriteIndex].frameIndex == 2 && parts[partIndex].frameIndex != 1)
				{
					parts[partIndex].nextFrame();
				}
				return;
			case 10:
				// In the climb, part 10 shows frame 1 on sprite frames 1 and 3 and frame 0
				// otherwise.
				if(sprites[spriteIndex].frameIndex != 1 && sprites[spriteIndex].frameIndex != 3)
				{
					parts[partIndex].frameIndex = 0;
				}
				else
				{
					parts[partIndex].frameIndex = 1;
				}
				return;
			case 13:
				// Finisher 60 steps sprite and part together and returns to idle when the part's
				// nextFrame returns true.
				if(state == 60 && ((stage.game.frameCount-this.stateStartTime) % 2L) == 0L)
				{
					sprites[spriteIndex].nextFrame();
					if(parts[partIndex].nextFrame()) {
						setState((byte) 0);
					}
				}
				break;
			default:
				break;
		}

	}

}
