import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class FightScene {

    private static final short[][] weightTable = {
        {50, 25, 30, 40, 50, 25, 50, 10}, {50, 25, 30, 40, 50, 30, 55, 10}, {50, 25, 30, 40, 55, 30, 60, 10},
        {50, 25, 30, 40, 55, 35, 65, 10}, {50, 25, 40, 50, 60, 35, 65, 10}, {50, 25, 40, 50, 60, 40, 65, 10},
        {50, 25, 40, 50, 60, 40, 70, 10}, {50, 25, 40, 50, 65, 40, 70, 10}, {50, 25, 50, 60, 65, 40, 75, 10},
        {50, 25, 50, 60, 65, 45, 75, 10}, {50, 25, 50, 60, 80, 60, 80, 10}, {50, 25, 40, 50, 60, 35, 65, 10},
        {50, 25, 40, 50, 60, 35, 65, 10}, {50, 25, 40, 50, 60, 35, 65, 10}
    };

    public static final int[][][] trackPoints = {

        { {-402, 0, 562}, {402, 0, 562}, {402, 0, 306}, {-402, 0, 306} }, { {-388, 0, 320} }, {
    {-388, 0, 548}
}, {
    {388, 0, 548}
}, {
    {388, 0, 320}
}, { {-360, 0, 320}, {-360, 0, 540} }, {
    {-338, 0, 548}, {338, 0, 548}
}, {
    {350, 0, 548}, {350, 0, 320}
}, { {-750, 0, 500}, {750, 0, 500}, {750, 0, 325}, {-750, 0, 325} }, {

        { 0, 0, 0 }
    }, {

        { 0, 0, 409 }
    }
};

    public static int PRO2 = 4608;

    public static int Y_BOUND = 60;

    public static SpriteAnimation shadowSprite;

    public static SpriteAnimation targetMarker;

    public static SpriteAnimation cloudImage;

    public static SpriteAnimation groundImage;

    public static SpriteAnimation background;

    public static SpriteAnimation iconSprite;

    public static SpriteAnimation sparkAnim;

    public static SpriteAnimation sparkAnimAlt;

    public static SpriteAnimation dustEffect;

    public static SpriteAnimation throwAnim;

    public static SpriteAnimation hitEffect;

    public static SpriteAnimation crowdSprite;

    public static SpriteAnimation bannerSprite;

    public static SpriteAnimation[] effectSprites;

    private long bannerTime;

    public int scrollX;

    public WrestlerCanvas game;

    public int facing;

    public int winCount;

    private byte gameState;

    public int playerTimer;

    public int opponentTimer;

    private Fighter player;

    private Fighter opponent;

    public int projX;

    public int projY;

    public int originX;

    public int groundY;

    public int cosYaw;

    public int sinYaw;

    public int cameraX;

    public int shakeX;

    public int shakeY;

    private boolean shaking;

    private long shakeStart;

    private long shakeDuration;

    private byte[] effectTimer;

    private long[] effectStartTime;

    private byte[] effectDuration;

    private byte[] effectType;

    private int[][][] projectedPoints;

    private int[][] screenPoints;

    private int[] aiWeights;

    private int targetX;

    private int targetY;

    private boolean attackReady;

    public boolean hudVisible;

    boolean nearBoth;

    public boolean menuOpen;

    private boolean remote;

    public int throwStartX;

    private int bannerTargetY;

    private int bannerTargetX;

    private int bannerVx;

    private int bannerVy;

    private int bannerX;

    private int bannerY;

    public Random random;

    private String titleText;

    private String pauseText;

    private long lastTapTime;

    private char lastKey;

    private long lastKeyTime;

    private int[] lastCommand;

    private int[] commandBuffer;

    public FightScene(WrestlerCanvas canvas, boolean remoteMatch) {
        commandBuffer = new int[] {
                0, 0, 0
            };
        lastCommand = new int[] {
                0, 0, 0
            };

        nearBoth = false;

        game = canvas;
        playerTimer = -1;
        opponentTimer = -1;
        // energy gained in this match, shown by the career result screen; only a win sets it
        game.config.lastEnergyGain = 0;
        game.audio.stopAll();
        game.suspended = true;
        gameState = 1;
        random = new Random(System.currentTimeMillis());
        if (shadowSprite == null) {
            shadowSprite = game.loadSprite(7);
        }
        if (targetMarker == null) {
            targetMarker = game.loadSprite(3);
        }
        if (cloudImage == null) {
            cloudImage = game.loadSprite(8);
        }
        if (groundImage == null) {
            groundImage = game.loadSprite(9);
        }
        if (background == null) {
            background = game.loadSprite(19);
        }
        if (iconSprite == null) {
            iconSprite = game.loadSprite(10);
        }
        if (sparkAnim == null) {
            sparkAnim = game.loadSprite(20);
        }
        if (sparkAnimAlt == null) {
            sparkAnimAlt = game.loadSprite(21);
        }
        if (dustEffect == null) {
            dustEffect = game.loadSprite(22);
        }
        if (throwAnim == null) {
            throwAnim = game.loadSprite(23);
        }
        if (hitEffect == null) {
            hitEffect = game.loadSprite(30);
        }
        if (crowdSprite == null) {
            crowdSprite = game.loadSprite(31);
        }
        if (bannerSprite == null) {
            bannerSprite = game.loadSprite(32);
        }
        if (effectSprites == null) {
            effectSprites = new SpriteAnimation[5];
            effectSprites[0] = game.loadSprite(33);
            effectSprites[1] = game.loadSprite(34);
            effectSprites[2] = game.loadSprite(37);
            effectSprites[3] = game.loadSprite(36);
            effectSprites[4] = game.loadSprite(35);
        }
        bannerY = 0;
        bannerX = bannerY;
        bannerTargetX = bannerX;
        bannerTargetY = bannerTargetX;
        bannerVx = bannerTargetY;
        bannerVy = bannerVx;
        bannerTime = 0L;
        scrollX = game.screenWidth >> 1;
        game.setText(67, 1, 14540253, 0);
        remote = remoteMatch;
        byte[] palette = game.palette;
        byte[] heads = game.headsData;
        byte[] torsos;
        byte[] legs;
        if (game.config.opponentWrestler < 11) {
            torsos = game.wrestlerTorsos;
            legs = game.wrestlerLegs;
            Y_BOUND = 60;
            PRO2 = 4608;
        } else {
            torsos = game.divaTorsos;
            legs = game.divaLegs;
            Y_BOUND = 55;
            PRO2 = 4000;
        }
        player = new Fighter(this, game.getText(30 + game.config.opponentWrestler), game.config.opponentWrestler, 120, 0,
                false, palette, heads, torsos, legs);
        if (remote) {
            opponent = new Fighter(this, game.getText(30 + game.config.exhibitionWrestler), game.config.exhibitionWrestler, -120, 2, true, palette,
                    heads, torsos, legs);
        } else {
            if (game.config.customWrestler) {
                palette = game.config.paletteData;
                opponent = new Fighter(this, game.config.playerName, (byte) 14, -120, 2, true, palette, heads, torsos, legs);
            } else {
                opponent = new Fighter(this, game.getText(30 + game.config.careerWrestler), game.config.careerWrestler, -120, 2, true,
                        palette, heads, torsos, legs);
            }
        }
        opponent.opponent = player;
        player.opponent = opponent;
        groundY = 75;
        groundY = groundY * 768 >> 8;
        cameraX = -(game.screenWidth >> 1);
        cosYaw = 372;
        cosYaw = (128 * cosYaw >> 8) - 128;
        sinYaw = 372;
        sinYaw = (128 * sinYaw >> 8) - 128;
        projectTrack();
        attackReady = false;
        targetX = -999;
        targetY = -999;
        aiWeights = new int[8];
        aiWeights[0] = weightTable[game.config.opponentWrestler][0];
        aiWeights[1] = weightTable[game.config.opponentWrestler][1];
        aiWeights[2] = weightTable[game.config.opponentWrestler][2];
        aiWeights[3] = weightTable[game.config.opponentWrestler][3];
        aiWeights[4] = weightTable[game.config.opponentWrestler][4];
        aiWeights[5] = weightTable[game.config.opponentWrestler][5];
        aiWeights[6] = weightTable[game.config.opponentWrestler][6];
        aiWeights[7] = weightTable[game.config.opponentWrestler][7];
        lastKey = '\u0000';
        lastKeyTime = 0L;
        lastTapTime = 0L;
        titleText = game.getText(68);
        pauseText = game.getText(11);
        effectTimer = new byte[5];
        effectDuration = new byte[5];
        effectType = new byte[5];
        effectStartTime = new long[5];
        game.clearKeys();
        game.audio.stopAll();
    }

    private void syncCommands() {
        if (lastCommand[0] != commandBuffer[0] || lastCommand[1] != commandBuffer[1] || lastCommand[2] != commandBuffer[2]) {
            lastCommand[0] = commandBuffer[0];
            lastCommand[1] = commandBuffer[1];
            lastCommand[2] = commandBuffer[2];
            player.eventQueue.push(lastCommand);
        }
    }

    public final boolean isNearOpponent() {
        boolean near = false;
        int distance = 0;
        if (opponent.posX > player.posX) {
            distance = opponent.posX - player.posX;
        } else {
            distance = player.posX - opponent.posX;
        }
        if (distance <= Y_BOUND << 1) {
            near = true;
        }
        if (near) {
            near = false;
            if (opponent.posY > player.posY) {
                distance = opponent.posY - player.posY;
            } else {
                distance = player.posY - opponent.posY;
            }
            if (distance <= Y_BOUND >> 1) {
                near = true;
            }
        }
        return near;
    }

    private boolean isAlignedForAttack(boolean allowBehind) {
        boolean aligned = false;
        int distance = 0;
        distance = (opponent.sprites[opponent.spriteIndex].frameWidth >> 1 << 16) / 22528;
        if (player.posX >= opponent.posX - distance && player.posX <= opponent.posX + distance) {
            aligned = true;
        }
        if (aligned) {
            aligned = false;
            if (player.posY > opponent.posY) {
                distance = player.posY - opponent.posY;
                if (distance <= 64) {
                    aligned = true;
                }
            } else {
                if (allowBehind && player.posY < opponent.posY) {
                    distance = opponent.posY - player.posY;
                    if (distance <= 32) {
                        aligned = true;
                    }
                }
            }
        }
        return aligned;
    }

    private void moveTowards(int destX, int destY, int tolerance, boolean halveYTolerance) {
        commandBuffer[0] = 2;
        commandBuffer[1] = 0;
        commandBuffer[2] = 0;
        int delta = destX - player.posX;
        if (delta > 0 && delta > tolerance || delta < 0 && delta < -tolerance) {
            if (player.posX < destX) {
                commandBuffer[1] = 10;
            } else {
                commandBuffer[1] = -10;
            }
        } else {
            commandBuffer[1] = 0;
        }
        if (halveYTolerance) {
            tolerance >>= 1;
        }
        delta = destY - player.posY;
        if (delta > 0 && delta > tolerance || delta < 0 && delta < -tolerance) {
            if (player.posY < destY) {
                commandBuffer[2] = 10;
            } else {
                commandBuffer[2] = -10;
            }
        } else {
            commandBuffer[2] = 0;
        }
        if (commandBuffer[1] != 0 || commandBuffer[2] != 0) {
            commandBuffer[0] = 1;
        }
    }

    private void pickAiTarget() {
        commandBuffer[0] = 2;
        commandBuffer[1] = 0;
        commandBuffer[2] = 0;
        if (targetX == -999 && targetY == -999) {
            targetX = random.nextInt() % 128;
            targetY = random.nextInt() % 128;
            if (player.posX >= opponent.posX && player.posX < 200) {
                if (targetX < 0) {
                    targetX = -1 * targetX;
                }
                if (isNearOpponent()) {
                    targetX += 64;
                    if (targetX > 128) {
                        targetX = 128;
                    }
                }
            } else {
                if (targetX > 0) {
                    targetX = -1 * targetX;
                }
                if (isNearOpponent()) {
                    targetX -= 64;
                    if (targetX < -128) {
                        targetX = -128;
                    }
                }
            }
            targetX += player.posX;
            targetY += player.posY;
            if (targetX < -240) {
                targetX = -240;
            } else {
                if (targetX > 240) {
                    targetX = 240;
                }
            }
            if (targetY < 270) {
                targetY = 270;
            } else {
                if (targetY > 350) {
                    targetY = 350;
                }
            }
            if (targetX > 0 && targetX - player.posX < 10) {
                targetX = player.posX;
            } else {
                if (targetX < 0 && player.posX - targetX > -10) {
                    targetX = player.posX;
                }
            }
            if (targetY > 0 && targetY - player.posY < 10) {
                targetY = player.posY;
            } else {
                if (targetY < 0 && player.posY - targetY > -10) {
                    targetY = player.posY;
                }
            }
        }
        if (targetX != -999 && targetX != -999) {
            moveTowards(targetX, targetY, 10, false);
            if (player.blocked || commandBuffer[0] == 2) {
                targetX = -999;
                targetY = -999;
                commandBuffer[0] = 2;
            }
            syncCommands();
        }
    }

    public final void dispose() {
        game = null;
        if (opponent != null) {
            opponent.release();
            opponent = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        if (screenPoints != null) {
            for (int index = 0; index < screenPoints.length; index++) {
                screenPoints[index] = null;
            }
            screenPoints = null;
        }
        random = null;
        titleText = null;
        pauseText = null;
        effectTimer = null;
        effectDuration = null;
        effectType = null;
        effectStartTime = null;
        commandBuffer = null;
        lastCommand = null;
        aiWeights = null;
    }

    public final void setScaledPosition(int x, int y, int depth) {
        if (depth != 0) {
            projX = (x << 8) / depth;
            projY = (y << 8) / depth;
        } else {
            projX = x;
            projY = y;
        }
    }

    private void fillQuad(int x0, int x1, int x2, int x3, int y0, int y1, int y2, int y3, int color) {
        Graphics graphics;
        (graphics = game.getGraphics()).setColor(0xFF000000 | color);
        graphics.fillTriangle(x0, y0, x1, y1, x3, y3);
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    private void projectTrack() {
        originX = opponent.posX;
        projectedPoints = new int[trackPoints.length][][];
        for (int shape = 0; shape < trackPoints.length; shape++) {
            projectedPoints[shape] = new int[trackPoints[shape].length][3];
            for (int point = 0; point < trackPoints[shape].length; point++) {
                projectedPoints[shape][point][1] = trackPoints[shape][point][1] - groundY;
                projectedPoints[shape][point][0] = trackPoints[shape][point][0] - originX;
                rotateView(projectedPoints[shape][point][1], trackPoints[shape][point][2]);
                projectedPoints[shape][point][1] = projY;
                projectedPoints[shape][point][2] = projX;
                setScaledPosition(projectedPoints[shape][point][0], projectedPoints[shape][point][1], projectedPoints[shape][point][2]);
                projectedPoints[shape][point][0] = projX * cosYaw;
                if (projectedPoints[shape][point][0] % 128 > 64) {
                    projectedPoints[shape][point][0] -= 64;
                }
                projectedPoints[shape][point][0] = (projectedPoints[shape][point][0] >> 8) + cosYaw;
                projectedPoints[shape][point][0] = (projectedPoints[shape][point][0] * 88 >> 6) + shakeX;
                projectedPoints[shape][point][1] = (-projY * sinYaw >> 8) + sinYaw;
                projectedPoints[shape][point][1] = (projectedPoints[shape][point][1] * 88 >> 6) + shakeY;
            }
        }
    }

    public final int randomInt(int bound) {
        int value;
        if ((value = random.nextInt() % bound) < 0) {
            return ~value;
        }
        return value;
    }

    private void updateAi() {
        if (player.phase != 0) {
            if (player.phase == 1) {
                if (player.state == 26 && opponent.state != 25 && opponent.blocked) {
                    commandBuffer[0] = 2;
                    targetX = -999;
                    targetY = -999;
                    syncCommands();
                }
                if (randomInt(100) <= aiWeights[1]) {
                    player.meterValue++;
                    facing = random.nextInt() % 2;
                }
                return;
            }
            if (player.phase == 6) {
                if ((opponent.phase == 3 || opponent.phase == 4) && !attackReady) {
                    attackReady = true;
                    if (randomInt(100) <= aiWeights[0] && isNearOpponent()) {
                        commandBuffer[0] = 5;
                    }
                } else {
                    if (opponent.phase == 3 || opponent.phase == 4) {
                        attackReady = true;
                    } else {
                        attackReady = false;
                    }
                }
                if (targetX != -999 && targetX != -999) {
                    moveTowards(targetX, targetY, 10, false);
                    if (player.blocked || commandBuffer[0] == 2) {
                        targetX = -999;
                        targetY = -999;
                        commandBuffer[0] = 2;
                    }
                } else {
                    targetX = -999;
                    targetY = -999;
                    commandBuffer[0] = 2;
                }
                syncCommands();
                return;
            }
            if (player.phase == 7) {
                if (player.kind == 6 && opponent.state == 41) {
                    if (player.facing != opponent.facing) {
                        if (player.posX > opponent.posX) {
                            if (opponent.posX + Y_BOUND * 3 >= player.posX) {
                                commandBuffer[0] = 23;
                                syncCommands();
                            }
                        } else {
                            if (player.posX < opponent.posX && opponent.posX - Y_BOUND * 3 <= player.posX) {
                                commandBuffer[0] = 23;
                                syncCommands();
                            }
                        }
                    }
                } else {
                    int roll;
                    if ((roll = randomInt(100)) <= aiWeights[4]) {
                        commandBuffer[0] = 17;
                    } else {
                        if (roll <= aiWeights[5] && (player.facing == 0 && player.posX > opponent.posX || player.facing == 2 && player.posX < opponent.posX)) {
                            commandBuffer[0] = 23;
                        }
                    }
                    if (player.blocked) {
                        commandBuffer[0] = 2;
                        targetX = -999;
                        targetY = -999;
                    }
                    syncCommands();
                }
                return;
            }
            if (player.state == 24) {
                if (player.posY < opponent.posY + 40) {
                    player.velY = 10;
                } else {
                    if (player.posY > opponent.posY + 40) {
                        player.velY = -10;
                    } else {
                        player.velY = 0;
                    }
                }
                if (player.blocked) {
                    commandBuffer[0] = 2;
                    targetX = -999;
                    targetY = -999;
                }
                syncCommands();
                return;
            }
            if ((opponent.state == 41 || opponent.state == 42 || opponent.state == 43) && !player.hitLatch) {
                if (!isNearOpponent()) {
                    if (player.posX >= opponent.posX) {
                        targetX = opponent.posX + Y_BOUND;
                    } else {
                        targetX = opponent.posX - Y_BOUND;
                    }
                    targetY = opponent.posY;
                    moveTowards(targetX, targetY, 0, true);
                    lastCommand[0] = 0;
                } else {
                    if (player.kind == 6) {
                        commandBuffer[0] = 6;
                        if (player.facing == 0) {
                            commandBuffer[1] = 20;
                        } else {
                            commandBuffer[1] = -20;
                        }
                        commandBuffer[2] = 0;
                    } else {
                        commandBuffer[0] = 7;
                    }
                }
                syncCommands();
                return;
            }
            if (game.frameCount % 15L == 0L) {
                if (player.onGround && player.phase == 5) {
                    int roll = randomInt(100);
                    if (opponent.state == 14 || opponent.state == 42 || opponent.state == 43 || opponent.state == 23) {
                        if (opponent.state == 14 || opponent.state == 42 || opponent.state == 43 || opponent.state == 23) {
                            if (!isAlignedForAttack(true)) {
                                if (random.nextInt() < 0) {
                                    if (player.posY <= opponent.posY) {
                                        if (opponent.posX >= -128) {
                                            targetX = opponent.posX - (Y_BOUND << 1);
                                        } else {
                                            targetX = opponent.posX + (Y_BOUND << 1);
                                        }
                                    } else {
                                        targetX = opponent.posX;
                                    }
                                    targetY = opponent.posY + 48;
                                    moveTowards(targetX, targetY, 10, false);
                                } else {
                                    if (opponent.posX <= 0) {
                                        if (!player.overlapsStage(2)) {
                                            moveTowards(trackPoints[2][0][0], trackPoints[2][0][2], 10, true);
                                        }
                                    } else {
                                        if (!player.overlapsStage(3)) {
                                            moveTowards(trackPoints[3][0][0], trackPoints[3][0][2], 10, true);
                                        }
                                    }
                                }
                            } else {
                                commandBuffer[0] = 13;
                            }
                        }
                    } else {
                        if (roll << 1 <= aiWeights[7]) {
                            commandBuffer[0] = 6;
                            if (player.facing == 0) {
                                commandBuffer[1] = 20;
                            } else {
                                commandBuffer[1] = -20;
                            }
                            commandBuffer[2] = 0;
                        } else {
                            if (roll <= aiWeights[2]) {
                                pickAiTarget();
                            } else {
                                if (roll <= aiWeights[3]) {
                                    if (player.posX >= opponent.posX) {
                                        targetX = opponent.posX + (Y_BOUND << 1) - 10;
                                    } else {
                                        targetX = opponent.posX - (Y_BOUND << 1) + 10;
                                    }
                                    targetY = opponent.posY;
                                    moveTowards(targetX, targetY, 10, false);
                                }
                            }
                        }
                    }
                }
                syncCommands();
                return;
            }
            if (game.frameCount % 2L == 0L) {
                if (!player.onGround && player.phase != 0) {
                    if (player.posX < 0 && !player.isAtWallSide(10)) {
                        targetX = trackPoints[0][0][0];
                        targetY = player.posY;
                        moveTowards(targetX, targetY, 0, false);
                        lastCommand[0] = 0;
                    } else if (player.posX > 0 && !player.isAtWallSide(-10)) {
                        targetX = trackPoints[0][1][0];
                        targetY = player.posY;
                        moveTowards(targetX, targetY, 0, false);
                        lastCommand[0] = 0;
                    } else {
                        commandBuffer[0] = 20;
                    }
                    syncCommands();
                } else if (opponent.phase != 0 && opponent.phase != 8) {
                    if (player.phase == 9) {
                        if (opponent.phase != 3 && opponent.phase != 4) {
                            if (!attackReady && isNearOpponent()) {
                                attackReady = true;
                                if (randomInt(100) <= aiWeights[4]) {
                                    commandBuffer[0] = 3;
                                    commandBuffer[1] = random.nextInt();
                                } else {
                                    commandBuffer[0] = 5;
                                }
                            } else {
                                if (game.frameCount % 4L == 0L) {
                                    attackReady = false;
                                }
                            }
                        } else {
                            commandBuffer[0] = 5;
                        }
                    } else {
                        if (player.phase == 3) {
                            if (opponent.phase != 3 && opponent.phase != 4) {
                                if (isNearOpponent()) {
                                    if (player.cooldown == 0 && player.phase != 3 && player.phase != 4) {
                                        commandBuffer[0] = 3;
                                        commandBuffer[1] = random.nextInt();
                                    }
                                } else {
                                    commandBuffer[0] = 2;
                                }
                                lastCommand[0] = 0;
                            }
                        } else {
                            if (player.state == 8) {
                                if (player.reachedEnd) {
                                    commandBuffer[0] = 11;
                                } else {
                                    if (opponent.meterValue >= player.meterValue && (opponent.meterValue << 16) / (opponent.meterMax << 8) >= 196) {
                                        commandBuffer[0] = 10;
                                        commandBuffer[1] = random.nextInt();
                                    }
                                }
                            } else {
                                if (opponent.phase != 3 && opponent.phase != 4 || attackReady) {
                                    if (opponent.phase != 0 && opponent.phase != 4 && opponent.phase != 3 && opponent.phase != 8) {
                                        attackReady = false;
                                        if (opponent.state == 14) {
                                            if (isAlignedForAttack(true)) {
                                                int roll;
                                                if ((roll = randomInt(100)) <= aiWeights[5]) {
                                                    commandBuffer[0] = 13;
                                                } else {
                                                    if (roll <= aiWeights[4]) {
                                                        if (random.nextInt() < 0) {
                                                            commandBuffer[0] = 21;
                                                        } else {
                                                            commandBuffer[0] = 15;
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            if (isNearOpponent()) {
                                                int roll = randomInt(100);
                                                if (opponent.state == 12 && roll <= aiWeights[5]) {
                                                    commandBuffer[0] = 7;
                                                } else if (roll <= aiWeights[4]) {
                                                    commandBuffer[0] = 3;
                                                    commandBuffer[1] = random.nextInt();
                                                }
                                            } else {
                                                if (opponent.state == 12) {
                                                    if (player.posX >= opponent.posX) {
                                                        targetX = opponent.posX + (Y_BOUND << 1) - 10;
                                                    } else {
                                                        targetX = opponent.posX - (Y_BOUND << 1) + 10;
                                                    }
                                                    targetY = opponent.posY;
                                                    moveTowards(targetX, targetY, 10, false);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    attackReady = true;
                                    if (randomInt(200) <= aiWeights[0] && isNearOpponent()) {
                                        commandBuffer[0] = 5;
                                        attackReady = false;
                                    }
                                }
                            }
                        }
                    }
                }
                syncCommands();
                if (!player.onGround && player.phase != 0 && !player.isAtWallSide(10) && player.blocked) {
                    player.velX = 0;
                    if (player.posY >= 128) {
                        player.posY -= 20;
                        return;
                    }
                    player.posY += 20;
                }
            }
        }
    }

    private void readInput() {
        int[] command = {
                0, 0, 0
            };
        if (opponent.phase != 0) {
            if (opponent.phase == 1) {
                if (game.keyState != '\u0000') {
                    if (game.frameCount - lastTapTime <= 15L) {
                        opponent.meterValue += 2;
                        facing = random.nextInt() % 2;
                    }
                    lastTapTime = game.frameCount;
                }
            } else {
                if (game.frameCount - lastKeyTime > 7L) {
                    lastKey = '\u0000';
                    lastKeyTime = 0L;
                }
                if (game.checkKey('\u0002', false)) {
                    if (opponent.state == 0 || opponent.state == 6) {
                        command[0] = 1;
                        command[2] = 10;
                    } else {
                        if (opponent.state == 8) {
                            command[0] = 24;
                            command[2] = 10;
                        }
                    }
                } else {
                    if (game.checkKey('\u0080', false)) {
                        if (opponent.state == 0 || opponent.state == 6) {
                            command[0] = 1;
                            command[2] = -10;
                        } else {
                            if (opponent.state == 8) {
                                command[0] = 24;
                                command[2] = -10;
                            }
                        }
                    }
                }
                if (game.checkKey('\b', false)) {
                    if (opponent.state == 6 && game.frameCount - lastKeyTime > 2L) {
                        command[0] = 2;
                    } else {
                        if (opponent.state == 0) {
                            // a second tap within 7 frames turns the step into a run
                            if (game.frameCount - lastKeyTime <= 7L && (lastKey & 0x8) == 8) {
                                command[0] = 6;
                                command[1] = -20;
                                lastKey = '\u0000';
                                lastKeyTime = game.frameCount;
                            } else {
                                command[0] = 1;
                                command[1] = -10;
                                lastKey = game.keyState;
                                lastKeyTime = game.frameCount;
                            }
                        } else {
                            if (opponent.state == 8) {
                                command[0] = 24;
                                command[1] = -10;
                            }
                        }
                    }
                } else {
                    if (game.checkKey(' ', false)) {
                        if (opponent.state == 6 && game.frameCount - lastKeyTime > 2L) {
                            command[0] = 2;
                            lastKey = '\u0000';
                            lastKeyTime = 0L;
                        } else {
                            if (opponent.state == 0) {
                                if (game.frameCount - lastKeyTime <= 7L && (lastKey & 0x20) == 32) {
                                    command[0] = 6;
                                    command[1] = 20;
                                    lastKey = '\u0000';
                                    lastKeyTime = game.frameCount;
                                } else {
                                    command[0] = 1;
                                    command[1] = 10;
                                    lastKey = game.keyState;
                                    lastKeyTime = game.frameCount;
                                }
                            } else {
                                if (opponent.state == 8) {
                                    command[0] = 24;
                                    command[1] = 10;
                                }
                            }
                        }
                    }
                }
                if (opponent.facing == 0) {
                    if (game.checkKey('\u0001', false)) {
                        if (opponent.state == 8) {
                            command[0] = 10;
                        } else {
                            if (player.state == 14 || player.state == 23) {
                                if (opponent.phase == 5) {
                                    command[0] = 21;
                                }
                            } else {
                                if (opponent.state != 34 && opponent.phase != 8) {
                                    command[0] = 3;
                                }
                            }
                        }
                        command[1] = -1;
                    } else {
                        if (game.checkKey('@', false)) {
                            if (opponent.state == 8) {
                                command[0] = 10;
                            } else {
                                if (player.state == 14 || player.state == 23) {
                                    if (opponent.phase == 5) {
                                        command[0] = 21;
                                    }
                                } else {
                                    if (opponent.state != 34 && opponent.phase != 8) {
                                        command[0] = 3;
                                    }
                                }
                            }
                            command[1] = 1;
                        } else {
                            if (game.checkKey('\u0004', false)) {
                                if (player.state == 14 || player.state == 23) {
                                    if (opponent.phase == 5) {
                                        command[0] = 15;
                                    }
                                } else {
                                    if (opponent.state == 0 && opponent.phase != 9) {
                                        command[0] = 5;
                                        command[1] = -1;
                                    }
                                }
                            } else {
                                if (game.checkKey('\u0100', false)) {
                                    if (player.state == 14 || player.state == 23) {
                                        if (opponent.phase == 5) {
                                            command[0] = 15;
                                        }
                                    } else {
                                        if (opponent.state == 0 && opponent.phase != 9) {
                                            command[0] = 5;
                                            command[1] = 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (game.checkKey('\u0004', false)) {
                        if (opponent.state == 8) {
                            command[0] = 10;
                        } else {
                            if (player.state == 14 || player.state == 23) {
                                if (opponent.phase == 5) {
                                    command[0] = 21;
                                }
                            } else {
                                if (opponent.state != 34 && opponent.phase != 8) {
                                    command[0] = 3;
                                }
                            }
                        }
                        command[1] = -1;
                    } else {
                        if (game.checkKey('\u0100', false)) {
                            if (opponent.state == 8) {
                                command[0] = 10;
                            } else {
                                if (player.state == 14 || player.state == 23) {
                                    if (opponent.phase == 5) {
                                        command[0] = 21;
                                    }
                                } else {
                                    if (opponent.state != 34 && opponent.phase != 8) {
                                        command[0] = 3;
                                    }
                                }
                            }
                            command[1] = 1;
                        } else {
                            if (game.checkKey('\u0001', false)) {
                                if (player.state == 14 || player.state == 23) {
                                    if (opponent.phase == 5) {
                                        command[0] = 15;
                                    }
                                } else {
                                    if (opponent.state == 0 && opponent.phase != 9) {
                                        command[0] = 5;
                                        command[1] = -1;
                                    }
                                }
                            } else {
                                if (game.checkKey('@', false)) {
                                    if (player.state == 14 || player.state == 23) {
                                        if (opponent.phase == 5) {
                                            command[0] = 15;
                                        }
                                    } else {
                                        if (opponent.state == 0 && opponent.phase != 9) {
                                            command[0] = 5;
                                            command[1] = 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (game.checkKey('\u0010', false) || game.checkKey('\u0400', false)) {
                    if (opponent.state == 8) {
                        if (game.checkKey('\u0010', false)) {
                            command[0] = 11;
                        } else {
                            opponent.setState((byte) 0);
                            player.setState((byte) 0);
                        }
                    } else {
                        if (opponent.state == 28) {
                            command[0] = 22;
                        } else {
                            if (opponent.state == 6) {
                                command[0] = 23;
                            } else {
                                if (opponent.state == 17) {
                                    command[0] = 12;
                                    commandBuffer = command;
                                    syncCommands();
                                    player.frameCounter = -1;
                                } else {
                                    if (player.state == 14 || player.state == 23) {
                                        if (opponent.onGround && opponent.phase != 0) {
                                            command[0] = 13;
                                        }
                                    } else {
                                        if (player.state == 42 || player.state == 43) {
                                            if (opponent.hitLatch) {
                                                if (opponent.phase == 8) {
                                                    command[0] = 22;
                                                } else {
                                                    command[0] = 13;
                                                }
                                            } else {
                                                command[0] = 7;
                                            }
                                        } else {
                                            if (player.state == 26) {
                                                command[0] = 17;
                                            } else {
                                                if (opponent.state == 0) {
                                                    command[0] = 7;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (game.checkKey('\u0800', false) || game.checkKey('\u0200', false)) {
                        if (opponent.state == 0 || opponent.state == 28) {
                            command[0] = 20;
                        } else {
                            if (opponent.state == 8) {
                                command[0] = 18;
                            } else {
                                if (opponent.state == 6) {
                                    command[0] = 17;
                                }
                            }
                        }
                    }
                }
                if (opponent.state == 1) {
                    if (!game.checkKey('\u0002', false) && !game.checkKey('\u0080', false) && !game.checkKey('\b', false) && !game.checkKey(' ', false)) {
                        command[0] = 2;
                    }
                } else {
                    if (opponent.state == 31) {
                        if (!game.checkKey('\u0010', false) && !game.checkKey('\u0400', false)) {
                            command[0] = 2;
                        }
                    } else {
                        if (opponent.state == 24) {
                            if (!game.checkKey('\u0800', false) && !game.checkKey('\u0200', false)) {
                                command[0] = 19;
                            }
                        } else {
                            if (opponent.state == 34) {
                                if (!game.checkKey('\u0002', false) && !game.checkKey('\u0080', false) && !game.checkKey('\b', false) && !game.checkKey(' ', false)) {
                                    command[0] = 8;
                                }
                            } else {
                                if (opponent.state == 6) {
                                    if (!game.checkKey('\u0002', false) && !game.checkKey('\u0080', false) && !game.checkKey('\b', false) && !game.checkKey(' ', false) && !game.checkKey('\u0010', false) && !game.checkKey('\u0400', false) && !game.checkKey('\u0800', false) && !game.checkKey('\u0200', false)) {
                                        command[0] = 1;
                                        command[2] = 0;
                                    }
                                } else {
                                    if (opponent.state == 40 || opponent.state == 4) {
                                        if (opponent.facing == 0) {
                                            if (!game.checkKey('\u0100', false) && !game.checkKey('\u0004', false)) {
                                                command[0] = 2;
                                            }
                                        } else {
                                            if (!game.checkKey('@', false) && !game.checkKey('\u0001', false)) {
                                                command[0] = 2;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if ((opponent.state == 6 || opponent.state == 26 || opponent.state == 24) && opponent.blocked) {
                    command[0] = 2;
                }
            }
        }
        if (command[0] != 0) {
            opponent.eventQueue.push(command);
        }
    }

    private boolean handlePauseInput() {
        if (!menuOpen) {
            if (game.checkKey('\u1000', true)) {
                setHudVisible(false);
            } else {
                if (game.checkKey('\u2000', true)) {
                    menuOpen = true;
                    game.setText(8, 9, 16777215, 0);
                }
            }
        } else {
            if (game.checkKey('\u1000', true)) {
                return true;
            }
            if (game.checkKey('\u2000', true)) {
                menuOpen = false;
                if (hudVisible) {
                    game.setText(69, 1, 16777215, 0);
                } else {
                    game.setText(67, 1, 16777215, 0);
                }
            }
        }
        return false;
    }

    private byte renderFrame() {
        Graphics graphics = game.getGraphics();
        game.fillScreen(0);
        if (gameState != 7 && gameState != 4 && gameState != 8 && gameState != 5) {
            scrollX = game.screenWidth - (opponent.posX >> 2) >> 1;
            while (scrollX > 0) {
                scrollX -= cloudImage.frameWidth;
            }
        }
        graphics.drawImage(cloudImage.image, scrollX + shakeX, shakeY, 20);
        for (int x = scrollX; x < game.screenWidth + cloudImage.frameWidth; x += cloudImage.frameWidth) {
            graphics.drawImage(cloudImage.image, x + shakeX, shakeY + 25, 20);
        }
        graphics.drawImage(groundImage.image, shakeX, cloudImage.frameHeight + shakeY + 25, 20);
        int roll;
        if ((roll = randomInt(100)) >= 75) {
            dustEffect.drawFrame(random.nextInt() % game.screenWidth + shakeX, background.frameHeight + random.nextInt() % 48 + shakeY,
                    0);
        }
        if (roll >= 85) {
            dustEffect.drawFrame(random.nextInt() % game.screenWidth + shakeX, background.frameHeight + random.nextInt() % 48 + shakeY,
                    0);
        }
        if (roll >= 90) {
            dustEffect.drawFrame(random.nextInt() % game.screenWidth + shakeX, background.frameHeight + random.nextInt() % 48 + shakeY,
                    0);
        }
        drawGround(graphics);
        drawShadows(false);
        drawTracks(graphics);
        // the fighter further back is drawn first
        if ((opponent.posY > player.posY || opponent.kind == 7 && (player.state == 57 || player.state == 49) || player.state == 17 || opponent.state == 25 || player.state == 8) && opponent.state != 17) {
            opponent.render();
            player.render();
        } else {
            player.render();
            opponent.render();
        }
        if (opponent.hitPending) {
            if (!opponent.hitFlagged) {
                sparkAnim.drawFrame(opponent.hitX - cameraX, opponent.hitY + 230, opponent.facing);
                if (game.frameCount % 2L == 0L && sparkAnim.nextFrame()) {
                    opponent.hitPending = false;
                }
            } else {
                sparkAnimAlt.drawFrame(opponent.hitX - cameraX, opponent.hitY + 230, opponent.facing);
                if (game.frameCount % 2L == 0L && sparkAnimAlt.nextFrame()) {
                    opponent.hitPending = false;
                }
            }
        } else {
            if (player.hitPending) {
                if (!player.hitFlagged) {
                    sparkAnim.drawFrame(player.hitX - cameraX, player.hitY + 230, player.facing);
                    if (game.frameCount % 2L == 0L && sparkAnim.nextFrame()) {
                        player.hitPending = false;
                    }
                } else {
                    sparkAnimAlt.drawFrame(player.hitX - cameraX, player.hitY + 230, player.facing);
                    if (game.frameCount % 2L == 0L && sparkAnimAlt.nextFrame()) {
                        player.hitPending = false;
                    }
                }
            }
        }
        if (opponent.state == 12 || opponent.state == 41) {
            throwAnim.drawFrame(opponent.screenX - cameraX, opponent.screenY - opponent.sprites[opponent.spriteIndex].frameHeight + 230, opponent.facing);
            throwAnim.nextFrame();
        } else {
            if (opponentTimer >= 0) {
                new String();
                String text;
                if (opponentTimer < 10) {
                    text = new StringBuffer().append("0").append(opponentTimer).toString();
                } else {
                    text = new StringBuffer().append("").append(opponentTimer).toString();
                }
                game.drawBox(text, opponent.screenX - cameraX, opponent.screenY - opponent.sprites[opponent.spriteIndex].frameHeight + 230 - game.getFontHeight(),
                        0, 11141120, 10, game.screenWidth - 10);
            }
        }
        if (player.state == 12 || player.state == 41) {
            throwAnim.drawFrame(player.screenX - cameraX, player.screenY - player.sprites[player.spriteIndex].frameHeight + 230, player.facing);
            throwAnim.nextFrame();
        } else {
            if (playerTimer >= 0) {
                new String();
                String text;
                if (playerTimer < 10) {
                    text = new StringBuffer().append("0").append(playerTimer).toString();
                } else {
                    text = new StringBuffer().append("").append(playerTimer).toString();
                }
                game.drawBox(text, player.screenX - cameraX, player.screenY - player.sprites[player.spriteIndex].frameHeight + 230,
                        0, 11141120, 10, game.screenWidth - 10);
            }
        }
        drawEffects();
        drawShadows(true);
        drawHud(graphics);
        if (menuOpen) {
            game.drawBox(pauseText, game.screenWidth >> 1, game.screenHeight >> 1, 0, 11141120, 10, game.screenWidth - 10);
        } else if (hudVisible) {
            game.drawBox(titleText, game.screenWidth >> 1, game.screenHeight >> 1, 0, 11141120, 10, game.screenWidth - 10);
        }
        if (opponent.frameCounter >= 0 || player.frameCounter >= 0) {
            int count = 0;
            if (opponent.frameCounter >= 0) {
                count = opponent.frameCounter;
            } else {
                if (player.frameCounter >= 0) {
                    count = player.frameCounter;
                }
            }
            new String();
            String text;
            if (count < 10) {
                text = new StringBuffer().append("0").append(count).toString();
            } else {
                text = new StringBuffer().append("").append(count).toString();
            }
            game.drawBox(text, 15, game.screenHeight - (game.getFontHeight() << 1), 0, 11141120, 10, game.screenWidth - 10);
        }
        return 1;
    }

    private void drawHud(Graphics graphics) {
        graphics.drawImage(background.image, 0, 0, 20);
        game.drawWrappedText(opponent.label, false, 75, false, 19, 16777215, 40, 110);
        game.drawWrappedText(player.label, false, 165, false, 19, 16777215, 130, 200);
        if (remote) {
            iconSprite.drawFrameWithTransform(16, 17, game.config.exhibitionWrestler, 2);
        } else {
            if (game.config.customWrestler) {
                iconSprite.drawFrameWithTransform(16, 17, 14, 2);
            } else {
                iconSprite.drawFrameWithTransform(16, 17, game.config.careerWrestler, 2);
            }
        }
        iconSprite.drawFrameWithTransform(222, 17, game.config.opponentWrestler, 2);
        // energy bars fade from red to green with the remaining ratio
        int ratio = (opponent.energy << 16) / (opponent.maxEnergy << 8);
        graphics.setColor(65280 * (256 - ratio) >> 16, 51200 * ratio >> 16, 0);
        graphics.fillRect(7, 38, 14848 * ratio >> 16, 6);
        ratio = (player.energy << 16) / (player.maxEnergy << 8);
        graphics.setColor(65280 * (256 - ratio) >> 16, 51200 * ratio >> 16, 0);
        int barWidth = 14848 * ratio >> 16;
        graphics.fillRect(game.screenWidth - barWidth - 7, 38, barWidth, 6);
        screenPoints = new int[projectedPoints[10].length][2];
        screenPoints[0][0] = projectedPoints[10][0][0] - cameraX;
        crowdSprite.drawFrame(screenPoints[0][0], background.frameHeight, 0);
        if (bannerVx == 0 && bannerVy == 0 && game.frameCount - bannerTime >= 30L && randomInt(100) <= 25) {
            bannerTime = game.frameCount;
            switch (randomInt(4)) {
                case 0:
                    if (bannerY == background.frameHeight + 2) {
                        bannerX = game.screenWidth - bannerSprite.frameWidth >> 1;
                        bannerVy = -2;
                        bannerTargetX = bannerX;
                        bannerTargetY = background.frameHeight - bannerSprite.frameHeight;
                    } else {
                        bannerX = game.screenWidth - bannerSprite.frameWidth >> 1;
                        bannerY = background.frameHeight - bannerSprite.frameHeight;
                        bannerVy = 2;
                        bannerTargetX = bannerX;
                        bannerTargetY = bannerY + bannerSprite.frameHeight + 2;
                    }
                    break;

                case 1:
                    if (bannerY == background.frameHeight + 2) {
                        bannerX = game.screenWidth - bannerSprite.frameWidth >> 1;
                        bannerVy = 2;
                        bannerTargetX = bannerX;
                        bannerTargetY = bannerY + (bannerSprite.frameHeight << 1) + 2;
                    } else {
                        bannerX = game.screenWidth - bannerSprite.frameWidth >> 1;
                        bannerY = background.frameHeight + (bannerSprite.frameHeight << 1);
                        bannerVy = -2;
                        bannerTargetX = bannerX;
                        bannerTargetY = background.frameHeight + 2;
                    }
                    break;
            }
        }
        bannerX += bannerVx;
        bannerY += bannerVy;
        if (bannerX == bannerTargetX) {
            bannerVx = 0;
        }
        if (bannerY == bannerTargetY) {
            bannerVy = 0;
        }
        graphics.setClip(screenPoints[0][0] - (bannerSprite.frameWidth >> 1), background.frameHeight + 1, bannerSprite.frameWidth, bannerSprite.frameHeight);
        bannerSprite.drawFrame(screenPoints[0][0] - (bannerSprite.frameWidth >> 1), bannerY, 0);
        graphics.setClip(0, 0, game.screenWidth, game.screenHeight);
        if (gameState == 4 || gameState == 5 || gameState == 7 || gameState == 8) {
            if (randomInt(100) <= 25) {
                effectSprites[randomInt(5)].drawFrame(screenPoints[0][0] - (crowdSprite.frameWidth >> 1) + 14, background.frameHeight + 21,
                        0);
            }
            if (randomInt(100) <= 25) {
                effectSprites[randomInt(5)].drawFrame(screenPoints[0][0] - (crowdSprite.frameWidth >> 1) + 47, background.frameHeight + 21,
                        0);
            }
            if (randomInt(100) <= 25) {
                effectSprites[randomInt(5)].drawFrame(screenPoints[0][0] - (crowdSprite.frameWidth >> 1) + 86, background.frameHeight + 21,
                        0);
            }
            if (randomInt(100) <= 25) {
                effectSprites[randomInt(5)].drawFrame(screenPoints[0][0] - (crowdSprite.frameWidth >> 1) + 122, background.frameHeight + 21,
                        0);
            }
        }
    }

    private void drawEffects() {
        for (int slot = 0; slot < effectType.length; slot++) {
            if (effectTimer[slot] > 0 && effectTimer[slot] % 2 != 0) {
                if (slot == 0) {
                    hitEffect.drawFrameWithTransform(opponent.screenX - cameraX, opponent.screenY + 230 - 30, effectType[slot], 0);
                } else if (slot == 1) {
                    hitEffect.drawFrameWithTransform(opponent.screenX - cameraX + 30, opponent.screenY + 230, effectType[slot], 0);
                } else if (slot == 2) {
                    hitEffect.drawFrameWithTransform(opponent.screenX - cameraX, opponent.screenY + 230 + 30, effectType[slot], 0);
                } else if (slot == 3) {
                    hitEffect.drawFrameWithTransform(opponent.screenX - cameraX - 30, opponent.screenY + 230, effectType[slot], 0);
                }
            }
        }
    }

    private void drawGround(Graphics graphics) {
        screenPoints = new int[projectedPoints[0].length][2];
        for (int point = 0; point < projectedPoints[0].length; point++) {
            screenPoints[point][0] = projectedPoints[0][point][0] - cameraX;
            screenPoints[point][1] = projectedPoints[0][point][1] + 230;
        }
        fillQuad(screenPoints[0][0], screenPoints[1][0], screenPoints[2][0], screenPoints[3][0], screenPoints[0][1], screenPoints[1][1], screenPoints[2][1], screenPoints[3][1], 13748881);
        graphics.setColor(12563813);
        if (screenPoints[3][0] <= 0) {
            if (screenPoints[2][0] > game.screenWidth) {
                graphics.fillRect(0, screenPoints[3][1], game.screenWidth, 26);
            } else {
                graphics.fillRect(0, screenPoints[3][1], game.screenWidth - (game.screenWidth - screenPoints[2][0]), 26);
            }
        } else {
            if (screenPoints[2][0] > game.screenWidth) {
                graphics.fillRect(screenPoints[3][0], screenPoints[3][1], game.screenWidth, 26);
            } else {
                graphics.fillRect(screenPoints[3][0], screenPoints[3][1], game.screenWidth - screenPoints[3][0] - (game.screenWidth - screenPoints[2][0]), 26);
            }
        }
        if (screenPoints[0][0] < screenPoints[3][0]) {
            fillQuad(screenPoints[0][0], screenPoints[0][0], screenPoints[3][0], screenPoints[3][0], screenPoints[0][1] + 26, screenPoints[0][1], screenPoints[3][1], screenPoints[3][1] + 26, 10524228);
        } else {
            if (screenPoints[1][0] > screenPoints[2][0]) {
                fillQuad(screenPoints[2][0], screenPoints[2][0], screenPoints[1][0], screenPoints[1][0], screenPoints[2][1] + 26, screenPoints[2][1], screenPoints[1][1], screenPoints[1][1] + 26, 13288062);
            }
        }
        screenPoints[0][0] = projectedPoints[10][0][0] - cameraX;
        screenPoints[0][1] = projectedPoints[10][0][1] + 230;
        targetMarker.drawFrame(screenPoints[0][0], screenPoints[0][1], 0);
    }

    private void drawTracks(Graphics graphics) {
        for (int rope = 0; rope < 3; rope++) {
            screenPoints = new int[projectedPoints[5 + rope].length][2];
            for (int point = 0; point < projectedPoints[5 + rope].length; point++) {
                screenPoints[point][0] = projectedPoints[5 + rope][point][0] - cameraX;
                screenPoints[point][1] = projectedPoints[5 + rope][point][1] + 230;
            }
            if (rope != 1) {
                graphics.setColor(8912896);
            } else {
                graphics.setColor(13369344);
            }
            graphics.drawLine(screenPoints[0][0], screenPoints[0][1] - 8, screenPoints[1][0],
                    screenPoints[1][1] - 8);
            graphics.drawLine(screenPoints[0][0], screenPoints[0][1] - 19, screenPoints[1][0], screenPoints[1][1] - 19);
            graphics.drawLine(screenPoints[0][0], screenPoints[0][1] - 30, screenPoints[1][0],
                    screenPoints[1][1] - 30);
            if (rope != 1) {
                graphics.setColor(4456448);
            } else {
                graphics.setColor(6684672);
            }
            graphics.drawLine(screenPoints[0][0], screenPoints[0][1] - 7, screenPoints[1][0],
                    screenPoints[1][1] - 7);
            graphics.drawLine(screenPoints[0][0], screenPoints[0][1] - 18, screenPoints[1][0], screenPoints[1][1] - 18);
            graphics.drawLine(screenPoints[0][0], screenPoints[0][1] - 29, screenPoints[1][0],
                    screenPoints[1][1] - 29);
        }
    }

    private void drawShadows(boolean front) {
        if (front) {
            screenPoints = new int[projectedPoints[1].length][2];
            screenPoints[0][0] = projectedPoints[1][0][0] - cameraX;
            screenPoints[0][1] = projectedPoints[1][0][1] + 230;
            shadowSprite.drawFrameWithTransform(screenPoints[0][0], screenPoints[0][1], 2, 0);
            screenPoints = new int[projectedPoints[4].length][2];
            screenPoints[0][0] = projectedPoints[4][0][0] - cameraX;
            screenPoints[0][1] = projectedPoints[4][0][1] + 230;
            shadowSprite.drawFrameWithTransform(screenPoints[0][0] - shadowSprite.frameWidth, screenPoints[0][1], 3, 0);
        } else {
            screenPoints = new int[projectedPoints[2].length][2];
            screenPoints[0][0] = projectedPoints[2][0][0] - cameraX;
            screenPoints[0][1] = projectedPoints[2][0][1] + 230;
            shadowSprite.drawFrameWithTransform(screenPoints[0][0], screenPoints[0][1], 0, 0);
            if (effectTimer[4] > 0 && effectTimer[4] % 2 != 0) {
                hitEffect.drawFrameWithTransform(screenPoints[0][0], screenPoints[0][1] - shadowSprite.frameHeight - 5, effectType[4], 0);
            }
            screenPoints = new int[projectedPoints[3].length][2];
            screenPoints[0][0] = projectedPoints[3][0][0] - cameraX;
            screenPoints[0][1] = projectedPoints[3][0][1] + 230;
            shadowSprite.drawFrameWithTransform(screenPoints[0][0] - shadowSprite.frameWidth, screenPoints[0][1], 1, 0);
            if (effectTimer[4] > 0 && effectTimer[4] % 2 != 0) {
                hitEffect.drawFrameWithTransform(screenPoints[0][0], screenPoints[0][1] - shadowSprite.frameHeight - 5, effectType[4], 0);
            }
        }
    }

    public final void setHudVisible(boolean forceVisible) {
        if (!menuOpen) {
            if (!forceVisible) {
                hudVisible = !hudVisible;
            } else {
                hudVisible = true;
            }
            if (hudVisible) {
                game.setText(69, 1, 16777215, 0);
            } else {
                game.setText(67, 1, 16777215, 0);
            }
        }
    }

    public final void resetEffects() {
        for (int slot = 0; slot < effectType.length; slot++) {
            effectTimer[slot] = 0;
            effectStartTime[slot] = 0L;
            effectDuration[slot] = 0;
            effectType[slot] = 0;
        }
    }

    public final void rotateView(int y, int z) {
        projY = y * 56 + z * 249 >> 8;
        projX = y * -249 + z * 56 >> 8;
    }

    public final void startShake(long duration) {
        shaking = true;
        shakeDuration = duration;
        shakeStart = game.frameCount;
    }

    // fixed-point square root by Newton iteration; the integer steps end on the floor of the
    // root, or alternate between it and the next value up, which also ends the loop
    public final long sqrtFixed(long value) {
        long guess = 2560L;
        long current = 0L;
        long previous = 0L;
        if (value > 0L) {
            current = 128L * (guess + (value << 8) / guess) >> 8;
            for (;; previous = current, current = 128L * (current + (value << 8) / current) >> 8) {
                if (current == previous || current == previous + 1) {
                    return previous;
                }
            }
        } else {
            if (value < 0L) {
                current = sqrtFixed(value * -1L);
            }
        }
        return current;
    }

    public final byte update() {
        if (shaking) {
            if (game.frameCount - shakeStart >= shakeDuration) {
                shaking = false;
                shakeX = 0;
                shakeY = 0;
            } else {
                shakeX = random.nextInt() % 2;
                shakeY = random.nextInt() % 2;
            }
        }
        if (handlePauseInput()) {
            return 2;
        }
        if (!hudVisible && !menuOpen && gameState == 1) {
            projectTrack();
            if (player.onGround) {
                playerTimer = -1;
            } else {
                if (playerTimer >= 0 && game.frameCount % 15L == 0L) {
                    playerTimer++;
                }
            }
            if (opponent.onGround) {
                opponentTimer = -1;
            } else {
                if (opponentTimer >= 0 && game.frameCount % 15L == 0L) {
                    opponentTimer++;
                }
            }
            int distanceX = 0;
            int distanceY = 0;
            if (player.posX > opponent.posX) {
                distanceX = player.posX - opponent.posX;
            } else {
                distanceX = opponent.posX - player.posX;
            }
            if (distanceX < Y_BOUND) {
                if (player.posY > opponent.posY) {
                    distanceY = player.posY - opponent.posY;
                } else {
                    distanceY = opponent.posY - player.posY;
                }
                if (distanceY < Y_BOUND >> 2) {
                    nearBoth = true;
                } else {
                    nearBoth = false;
                }
            } else {
                nearBoth = false;
            }
            readInput();
            updateAi();
            opponent.update();
            updateEffects();
            player.update();
            cameraX = opponent.screenX - (cosYaw * 88 >> 6);
            if (playerTimer >= 10 || opponentTimer >= 10) {
                if (playerTimer < 10 && opponentTimer >= 10) {
                    if (remote) {
                        gameState = 8;
                        throwStartX = player.posX;
                    } else {
                        gameState = 5;
                        throwStartX = player.posX;
                        game.config.matchesPlayed++;
                        game.config.save();
                    }
                    player.setState((byte) 37);
                    opponent.setState((byte) 0);
                    opponent.resetMeter();
                    winCount = 0;
                    game.clearText();
                } else {
                    if (playerTimer >= 10 && opponentTimer < 10) {
                        if (remote) {
                            gameState = 7;
                            throwStartX = opponent.posX;
                        } else {
                            game.config.lastEnergyGain = '2';
                            game.config.addEnergy(game.config.lastEnergyGain);
                            game.config.matchesPlayed++;
                            game.config.save();
                            gameState = 4;
                            throwStartX = opponent.posX;
                        }
                        opponent.setState((byte) 37);
                        player.setState((byte) 0);
                        player.resetMeter();
                        winCount = 0;
                        game.clearText();
                    } else {
                        if (remote) {
                            gameState = 9;
                        } else {
                            gameState = 6;
                            game.config.matchesPlayed++;
                            game.config.save();
                        }
                        opponent.setState((byte) 0);
                        player.setState((byte) 0);
                    }
                }
            } else {
                if (player.frameCounter == 3) {
                    if (remote) {
                        gameState = 7;
                        throwStartX = opponent.posX;
                    } else {
                        game.config.lastEnergyGain = '2';
                        game.config.addEnergy(game.config.lastEnergyGain);
                        game.config.matchesPlayed++;
                        game.config.save();
                        gameState = 4;
                        throwStartX = opponent.posX;
                    }
                    opponent.setState((byte) 37);
                    player.setState((byte) 42);
                    player.resetMeter();
                    winCount = 0;
                    game.clearText();
                } else {
                    if (opponent.frameCounter == 3) {
                        if (remote) {
                            gameState = 8;
                            throwStartX = player.posX;
                        } else {
                            gameState = 5;
                            throwStartX = player.posX;
                            game.config.matchesPlayed++;
                            game.config.save();
                        }
                        player.setState((byte) 37);
                        opponent.setState((byte) 42);
                        opponent.resetMeter();
                        winCount = 0;
                        game.clearText();
                    } else {
                        gameState = 1;
                    }
                }
            }
        } else {
            if (!menuOpen && !hudVisible) {
                if (gameState != 7 && gameState != 4) {
                    if (gameState == 8 || gameState == 5) {
                        player.update();
                        if (player.velX > 0) {
                            player.facing = 2;
                            if (player.blocked || player.posX - throwStartX >= Y_BOUND) {
                                player.velX = -10;
                                winCount++;
                            }
                        } else {
                            player.facing = 0;
                            if (player.blocked || (throwStartX - player.posX >= Y_BOUND)) {
                                winCount++;
                                player.velX = 10;
                            }
                        }
                        if (winCount >= 5) {
                            if (remote) {
                                return 17;
                            }
                            return 28;
                        }
                    } else {
                        if (gameState == 9 || gameState == 6) {
                            if (game.frameCount % 15L == 0L) {
                                winCount++;
                            }
                            if (winCount >= 5) {
                                if (remote) {
                                    return 46;
                                }
                                return 45;
                            }
                        }
                    }
                } else {
                    opponent.update();
                    if (opponent.velX > 0) {
                        opponent.facing = 2;
                        if (opponent.blocked || opponent.posX - throwStartX >= Y_BOUND) {
                            opponent.velX = -10;
                            winCount++;
                        }
                    } else {
                        opponent.facing = 0;
                        if (opponent.blocked || (throwStartX - opponent.posX >= Y_BOUND)) {
                            winCount++;
                            opponent.velX = 10;
                        }
                    }
                    if (winCount >= 5) {
                        if (remote) {
                            return 16;
                        }
                        return 27;
                    }
                }
            }
        }
        if (game.suspended) {
            game.suspended = false;
            game.scenePaused = true;
            return 1;
        }
        return renderFrame();
    }

    private void updateEffects() {
        for (int slot = 0; slot < effectType.length; slot++) {
            if (effectTimer[slot] > 0 && game.frameCount - effectStartTime[slot] >= effectDuration[slot]) {
                effectTimer[slot]--;
                effectStartTime[slot] = game.frameCount;
            }
        }
        if (opponent.onGround) {
            if (player.state == 12) {
                if (effectTimer[2] == 0 && effectTimer[1] == 0 && effectTimer[3] == 0) {
                    effectTimer[2] = 3;
                    effectStartTime[2] = game.frameCount;
                    effectDuration[2] = 5;
                    effectType[2] = 5;
                    if (player.facing == 0) {
                        effectTimer[3] = 3;
                        effectStartTime[3] = game.frameCount;
                        effectDuration[3] = 5;
                        effectType[3] = 4;
                    } else {
                        effectTimer[1] = 3;
                        effectStartTime[1] = game.frameCount;
                        effectDuration[1] = 5;
                        effectType[1] = 6;
                    }
                }
            } else {
                if ((player.state == 14 || player.state == 23) && opponent.state != 17) {
                    if (effectTimer[2] != 0 || effectTimer[1] != 0 || effectTimer[4] != 0 || effectTimer[3] != 0) {
                        if (opponent.phase == 8) {
                            effectTimer[4] = 0;
                            effectStartTime[4] = 0L;
                            effectDuration[4] = 0;
                            effectType[4] = 0;
                        }
                    } else {
                        if (opponent.onGround) {
                            effectTimer[2] = 3;
                            effectStartTime[2] = game.frameCount;
                            effectDuration[2] = 5;
                            effectType[2] = 5;
                        }
                        if (opponent.phase != 8) {
                            effectTimer[1] = 3;
                            effectStartTime[1] = game.frameCount;
                            effectDuration[1] = 5;
                            effectType[1] = 3;
                            effectTimer[3] = 3;
                            effectStartTime[3] = game.frameCount;
                            effectDuration[3] = 5;
                            effectType[3] = 1;
                            if (player.onGround) {
                                effectTimer[4] = 3;
                                effectStartTime[4] = game.frameCount;
                                effectDuration[4] = 5;
                                effectType[4] = 10;
                            }
                        } else {
                            effectTimer[1] = 0;
                            effectStartTime[1] = 0L;
                            effectDuration[1] = 0;
                            effectType[1] = 0;
                            effectTimer[3] = 0;
                            effectStartTime[3] = 0L;
                            effectDuration[3] = 0;
                            effectType[3] = 0;
                        }
                    }
                } else {
                    if (opponent.state == 8) {
                        if (effectTimer[1] == 0 && effectTimer[3] == 0) {
                            if (opponent.facing == 0) {
                                effectTimer[3] = 3;
                                effectStartTime[3] = game.frameCount;
                                effectDuration[3] = 5;
                                effectType[3] = 1;
                                effectTimer[1] = 3;
                                effectStartTime[1] = game.frameCount;
                                effectDuration[1] = 5;
                                effectType[1] = 11;
                            } else {
                                effectTimer[3] = 3;
                                effectStartTime[3] = game.frameCount;
                                effectDuration[3] = 5;
                                effectType[3] = 11;
                                effectTimer[1] = 3;
                                effectStartTime[1] = game.frameCount;
                                effectDuration[1] = 5;
                                effectType[1] = 1;
                            }
                        }
                        if (effectTimer[2] == 0 && opponent.reachedEnd) {
                            effectTimer[2] = 3;
                            effectStartTime[2] = game.frameCount;
                            effectDuration[2] = 5;
                            effectType[2] = 5;
                        }
                    } else {
                        if (opponent.state == 6) {
                            if (effectTimer[0] == 0 && effectTimer[2] == 0) {
                                effectTimer[2] = 3;
                                effectStartTime[2] = game.frameCount;
                                effectDuration[2] = 5;
                                effectType[2] = 10;
                                effectTimer[0] = 3;
                                effectStartTime[0] = game.frameCount;
                                effectDuration[0] = 5;
                                effectType[0] = 5;
                            }
                        } else {
                            if (opponent.overlapsStage(2) || opponent.overlapsStage(3)) {
                                if (effectTimer[4] == 0) {
                                    effectTimer[4] = 3;
                                    effectStartTime[4] = game.frameCount;
                                    effectDuration[4] = 5;
                                    effectType[4] = 10;
                                }
                            } else {
                                if ((opponent.isInRange(5, 0, -1, 0) || opponent.isInRange(7, 0, 1, 0)) && effectTimer[0] == 0) {
                                    effectTimer[0] = 3;
                                    effectStartTime[0] = game.frameCount;
                                    effectDuration[0] = 5;
                                    effectType[0] = 10;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
