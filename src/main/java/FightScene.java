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

    public static int scaledFighterReach = 4608;

    public static int fighterReach = 60;

    public static SpriteAnimation postSprite;

    public static SpriteAnimation matLogo;

    public static SpriteAnimation cloudImage;

    public static SpriteAnimation groundImage;

    public static SpriteAnimation background;

    public static SpriteAnimation iconSprite;

    public static SpriteAnimation sparkAnim;

    public static SpriteAnimation sparkAnimAlt;

    public static SpriteAnimation cameraFlash;

    public static SpriteAnimation dizzyStars;

    public static SpriteAnimation keyHintIcons;

    public static SpriteAnimation crowdSprite;

    public static SpriteAnimation bannerSprite;

    public static SpriteAnimation[] effectSprites;

    private long bannerTime;

    public int scrollX;

    public WrestlerCanvas game;

    public int mashJitter;

    public int outroSteps;

    private byte gameState;

    public int cpuCountOut;

    public int humanCountOut;

    private Fighter cpu;

    private Fighter human;

    public int projX;

    public int projY;

    public int originX;

    public int groundY;

    public int viewScaleX;

    public int viewScaleY;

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

    public boolean paused;

    boolean fightersOverlap;

    public boolean menuOpen;

    private boolean exhibition;

    public int outroStartX;

    private int bannerTargetY;

    private int bannerTargetX;

    private int bannerVx;

    private int bannerVy;

    private int bannerX;

    private int bannerY;

    public Random random;

    private String pausedMessage;

    private String quitQuestion;

    private long lastTapTime;

    private char lastKey;

    private long lastKeyTime;

    private int[] lastCommand;

    private int[] commandBuffer;

    public FightScene(WrestlerCanvas canvas, boolean exhibitionMatch) {
        commandBuffer = new int[] {
                0, 0, 0
            };
        lastCommand = new int[] {
                0, 0, 0
            };

        fightersOverlap = false;

        game = canvas;
        cpuCountOut = -1;
        humanCountOut = -1;
        // energy gained in this match, shown by the career result screen; only a win sets it
        game.config.lastEnergyGain = 0;
        game.audio.stopAll();
        game.suspended = true;
        gameState = 1;
        random = new Random(System.currentTimeMillis());
        if (postSprite == null) {
            postSprite = game.loadSprite(7);
        }
        if (matLogo == null) {
            matLogo = game.loadSprite(3);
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
        if (cameraFlash == null) {
            cameraFlash = game.loadSprite(22);
        }
        if (dizzyStars == null) {
            dizzyStars = game.loadSprite(23);
        }
        if (keyHintIcons == null) {
            keyHintIcons = game.loadSprite(30);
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
        exhibition = exhibitionMatch;
        byte[] palette = game.palette;
        byte[] heads = game.headsData;
        byte[] torsos;
        byte[] legs;
        if (game.config.opponentWrestler < 11) {
            torsos = game.wrestlerTorsos;
            legs = game.wrestlerLegs;
            fighterReach = 60;
            scaledFighterReach = 4608;
        } else {
            torsos = game.divaTorsos;
            legs = game.divaLegs;
            fighterReach = 55;
            scaledFighterReach = 4000;
        }
        cpu = new Fighter(this, game.getText(30 + game.config.opponentWrestler), game.config.opponentWrestler, 120, 0,
                false, palette, heads, torsos, legs);
        if (exhibition) {
            human = new Fighter(this, game.getText(30 + game.config.exhibitionWrestler), game.config.exhibitionWrestler, -120, 2, true, palette,
                    heads, torsos, legs);
        } else {
            if (game.config.customWrestler) {
                palette = game.config.paletteData;
                human = new Fighter(this, game.config.playerName, (byte) 14, -120, 2, true, palette, heads, torsos, legs);
            } else {
                human = new Fighter(this, game.getText(30 + game.config.careerWrestler), game.config.careerWrestler, -120, 2, true,
                        palette, heads, torsos, legs);
            }
        }
        human.opponent = cpu;
        cpu.opponent = human;
        groundY = 75;
        groundY = groundY * 768 >> 8;
        cameraX = -(game.screenWidth >> 1);
        viewScaleX = 372;
        viewScaleX = (128 * viewScaleX >> 8) - 128;
        viewScaleY = 372;
        viewScaleY = (128 * viewScaleY >> 8) - 128;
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
        pausedMessage = game.getText(68);
        quitQuestion = game.getText(11);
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
            cpu.eventQueue.push(lastCommand);
        }
    }

    public final boolean isNearOpponent() {
        boolean near = false;
        int distance = 0;
        if (human.posX > cpu.posX) {
            distance = human.posX - cpu.posX;
        } else {
            distance = cpu.posX - human.posX;
        }
        if (distance <= fighterReach << 1) {
            near = true;
        }
        if (near) {
            near = false;
            if (human.posY > cpu.posY) {
                distance = human.posY - cpu.posY;
            } else {
                distance = cpu.posY - human.posY;
            }
            if (distance <= fighterReach >> 1) {
                near = true;
            }
        }
        return near;
    }

    private boolean isAlignedForAttack(boolean allowBehind) {
        boolean aligned = false;
        int distance = 0;
        distance = (human.sprites[human.spriteIndex].frameWidth >> 1 << 16) / 22528;
        if (cpu.posX >= human.posX - distance && cpu.posX <= human.posX + distance) {
            aligned = true;
        }
        if (aligned) {
            aligned = false;
            if (cpu.posY > human.posY) {
                distance = cpu.posY - human.posY;
                if (distance <= 64) {
                    aligned = true;
                }
            } else {
                if (allowBehind && cpu.posY < human.posY) {
                    distance = human.posY - cpu.posY;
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
        int delta = destX - cpu.posX;
        if (delta > 0 && delta > tolerance || delta < 0 && delta < -tolerance) {
            if (cpu.posX < destX) {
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
        delta = destY - cpu.posY;
        if (delta > 0 && delta > tolerance || delta < 0 && delta < -tolerance) {
            if (cpu.posY < destY) {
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
            if (cpu.posX >= human.posX && cpu.posX < 200) {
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
            targetX += cpu.posX;
            targetY += cpu.posY;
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
            if (targetX > 0 && targetX - cpu.posX < 10) {
                targetX = cpu.posX;
            } else {
                if (targetX < 0 && cpu.posX - targetX > -10) {
                    targetX = cpu.posX;
                }
            }
            if (targetY > 0 && targetY - cpu.posY < 10) {
                targetY = cpu.posY;
            } else {
                if (targetY < 0 && cpu.posY - targetY > -10) {
                    targetY = cpu.posY;
                }
            }
        }
        if (targetX != -999 && targetX != -999) {
            moveTowards(targetX, targetY, 10, false);
            if (cpu.blocked || commandBuffer[0] == 2) {
                targetX = -999;
                targetY = -999;
                commandBuffer[0] = 2;
            }
            syncCommands();
        }
    }

    public final void dispose() {
        game = null;
        if (human != null) {
            human.release();
            human = null;
        }
        if (cpu != null) {
            cpu.release();
            cpu = null;
        }
        if (screenPoints != null) {
            for (int index = 0; index < screenPoints.length; index++) {
                screenPoints[index] = null;
            }
            screenPoints = null;
        }
        random = null;
        pausedMessage = null;
        quitQuestion = null;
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
        originX = human.posX;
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
                projectedPoints[shape][point][0] = projX * viewScaleX;
                if (projectedPoints[shape][point][0] % 128 > 64) {
                    projectedPoints[shape][point][0] -= 64;
                }
                projectedPoints[shape][point][0] = (projectedPoints[shape][point][0] >> 8) + viewScaleX;
                projectedPoints[shape][point][0] = (projectedPoints[shape][point][0] * 88 >> 6) + shakeX;
                projectedPoints[shape][point][1] = (-projY * viewScaleY >> 8) + viewScaleY;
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
        if (cpu.phase != 0) {
            if (cpu.phase == 1) {
                if (cpu.state == 26 && human.state != 25 && human.blocked) {
                    commandBuffer[0] = 2;
                    targetX = -999;
                    targetY = -999;
                    syncCommands();
                }
                if (randomInt(100) <= aiWeights[1]) {
                    cpu.meterValue++;
                    mashJitter = random.nextInt() % 2;
                }
                return;
            }
            if (cpu.phase == 6) {
                if ((human.phase == 3 || human.phase == 4) && !attackReady) {
                    attackReady = true;
                    if (randomInt(100) <= aiWeights[0] && isNearOpponent()) {
                        commandBuffer[0] = 5;
                    }
                } else {
                    if (human.phase == 3 || human.phase == 4) {
                        attackReady = true;
                    } else {
                        attackReady = false;
                    }
                }
                if (targetX != -999 && targetX != -999) {
                    moveTowards(targetX, targetY, 10, false);
                    if (cpu.blocked || commandBuffer[0] == 2) {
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
            if (cpu.phase == 7) {
                if (cpu.kind == 6 && human.state == 41) {
                    if (cpu.facing != human.facing) {
                        if (cpu.posX > human.posX) {
                            if (human.posX + fighterReach * 3 >= cpu.posX) {
                                commandBuffer[0] = 23;
                                syncCommands();
                            }
                        } else {
                            if (cpu.posX < human.posX && human.posX - fighterReach * 3 <= cpu.posX) {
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
                        if (roll <= aiWeights[5] && (cpu.facing == 0 && cpu.posX > human.posX || cpu.facing == 2 && cpu.posX < human.posX)) {
                            commandBuffer[0] = 23;
                        }
                    }
                    if (cpu.blocked) {
                        commandBuffer[0] = 2;
                        targetX = -999;
                        targetY = -999;
                    }
                    syncCommands();
                }
                return;
            }
            if (cpu.state == 24) {
                if (cpu.posY < human.posY + 40) {
                    cpu.velY = 10;
                } else {
                    if (cpu.posY > human.posY + 40) {
                        cpu.velY = -10;
                    } else {
                        cpu.velY = 0;
                    }
                }
                if (cpu.blocked) {
                    commandBuffer[0] = 2;
                    targetX = -999;
                    targetY = -999;
                }
                syncCommands();
                return;
            }
            if ((human.state == 41 || human.state == 42 || human.state == 43) && !cpu.finisherUsed) {
                if (!isNearOpponent()) {
                    if (cpu.posX >= human.posX) {
                        targetX = human.posX + fighterReach;
                    } else {
                        targetX = human.posX - fighterReach;
                    }
                    targetY = human.posY;
                    moveTowards(targetX, targetY, 0, true);
                    lastCommand[0] = 0;
                } else {
                    if (cpu.kind == 6) {
                        commandBuffer[0] = 6;
                        if (cpu.facing == 0) {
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
                if (cpu.onGround && cpu.phase == 5) {
                    int roll = randomInt(100);
                    if (human.state == 14 || human.state == 42 || human.state == 43 || human.state == 23) {
                        if (human.state == 14 || human.state == 42 || human.state == 43 || human.state == 23) {
                            if (!isAlignedForAttack(true)) {
                                if (random.nextInt() < 0) {
                                    if (cpu.posY <= human.posY) {
                                        if (human.posX >= -128) {
                                            targetX = human.posX - (fighterReach << 1);
                                        } else {
                                            targetX = human.posX + (fighterReach << 1);
                                        }
                                    } else {
                                        targetX = human.posX;
                                    }
                                    targetY = human.posY + 48;
                                    moveTowards(targetX, targetY, 10, false);
                                } else {
                                    if (human.posX <= 0) {
                                        if (!cpu.isNearTrackPoint(2)) {
                                            moveTowards(trackPoints[2][0][0], trackPoints[2][0][2], 10, true);
                                        }
                                    } else {
                                        if (!cpu.isNearTrackPoint(3)) {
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
                            if (cpu.facing == 0) {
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
                                    if (cpu.posX >= human.posX) {
                                        targetX = human.posX + (fighterReach << 1) - 10;
                                    } else {
                                        targetX = human.posX - (fighterReach << 1) + 10;
                                    }
                                    targetY = human.posY;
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
                if (!cpu.onGround && cpu.phase != 0) {
                    if (cpu.posX < 0 && !cpu.isAtWallSide(10)) {
                        targetX = trackPoints[0][0][0];
                        targetY = cpu.posY;
                        moveTowards(targetX, targetY, 0, false);
                        lastCommand[0] = 0;
                    } else if (cpu.posX > 0 && !cpu.isAtWallSide(-10)) {
                        targetX = trackPoints[0][1][0];
                        targetY = cpu.posY;
                        moveTowards(targetX, targetY, 0, false);
                        lastCommand[0] = 0;
                    } else {
                        commandBuffer[0] = 20;
                    }
                    syncCommands();
                } else if (human.phase != 0 && human.phase != 8) {
                    if (cpu.phase == 9) {
                        if (human.phase != 3 && human.phase != 4) {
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
                        if (cpu.phase == 3) {
                            if (human.phase != 3 && human.phase != 4) {
                                if (isNearOpponent()) {
                                    if (cpu.cooldown == 0 && cpu.phase != 3 && cpu.phase != 4) {
                                        commandBuffer[0] = 3;
                                        commandBuffer[1] = random.nextInt();
                                    }
                                } else {
                                    commandBuffer[0] = 2;
                                }
                                lastCommand[0] = 0;
                            }
                        } else {
                            if (cpu.state == 8) {
                                if (cpu.reachedEnd) {
                                    commandBuffer[0] = 11;
                                } else {
                                    if (human.meterValue >= cpu.meterValue && (human.meterValue << 16) / (human.meterMax << 8) >= 196) {
                                        commandBuffer[0] = 10;
                                        commandBuffer[1] = random.nextInt();
                                    }
                                }
                            } else {
                                if (human.phase != 3 && human.phase != 4 || attackReady) {
                                    if (human.phase != 0 && human.phase != 4 && human.phase != 3 && human.phase != 8) {
                                        attackReady = false;
                                        if (human.state == 14) {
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
                                                if (human.state == 12 && roll <= aiWeights[5]) {
                                                    commandBuffer[0] = 7;
                                                } else if (roll <= aiWeights[4]) {
                                                    commandBuffer[0] = 3;
                                                    commandBuffer[1] = random.nextInt();
                                                }
                                            } else {
                                                if (human.state == 12) {
                                                    if (cpu.posX >= human.posX) {
                                                        targetX = human.posX + (fighterReach << 1) - 10;
                                                    } else {
                                                        targetX = human.posX - (fighterReach << 1) + 10;
                                                    }
                                                    targetY = human.posY;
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
                if (!cpu.onGround && cpu.phase != 0 && !cpu.isAtWallSide(10) && cpu.blocked) {
                    cpu.velX = 0;
                    if (cpu.posY >= 128) {
                        cpu.posY -= 20;
                        return;
                    }
                    cpu.posY += 20;
                }
            }
        }
    }

    private void readInput() {
        int[] command = {
                0, 0, 0
            };
        if (human.phase != 0) {
            if (human.phase == 1) {
                if (game.keyState != '\u0000') {
                    if (game.frameCount - lastTapTime <= 15L) {
                        human.meterValue += 2;
                        mashJitter = random.nextInt() % 2;
                    }
                    lastTapTime = game.frameCount;
                }
            } else {
                if (game.frameCount - lastKeyTime > 7L) {
                    lastKey = '\u0000';
                    lastKeyTime = 0L;
                }
                if (game.checkKey('\u0002', false)) {
                    if (human.state == 0 || human.state == 6) {
                        command[0] = 1;
                        command[2] = 10;
                    } else {
                        if (human.state == 8) {
                            command[0] = 24;
                            command[2] = 10;
                        }
                    }
                } else {
                    if (game.checkKey('\u0080', false)) {
                        if (human.state == 0 || human.state == 6) {
                            command[0] = 1;
                            command[2] = -10;
                        } else {
                            if (human.state == 8) {
                                command[0] = 24;
                                command[2] = -10;
                            }
                        }
                    }
                }
                if (game.checkKey('\b', false)) {
                    if (human.state == 6 && game.frameCount - lastKeyTime > 2L) {
                        command[0] = 2;
                    } else {
                        if (human.state == 0) {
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
                            if (human.state == 8) {
                                command[0] = 24;
                                command[1] = -10;
                            }
                        }
                    }
                } else {
                    if (game.checkKey(' ', false)) {
                        if (human.state == 6 && game.frameCount - lastKeyTime > 2L) {
                            command[0] = 2;
                            lastKey = '\u0000';
                            lastKeyTime = 0L;
                        } else {
                            if (human.state == 0) {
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
                                if (human.state == 8) {
                                    command[0] = 24;
                                    command[1] = 10;
                                }
                            }
                        }
                    }
                }
                if (human.facing == 0) {
                    if (game.checkKey('\u0001', false)) {
                        if (human.state == 8) {
                            command[0] = 10;
                        } else {
                            if (cpu.state == 14 || cpu.state == 23) {
                                if (human.phase == 5) {
                                    command[0] = 21;
                                }
                            } else {
                                if (human.state != 34 && human.phase != 8) {
                                    command[0] = 3;
                                }
                            }
                        }
                        command[1] = -1;
                    } else {
                        if (game.checkKey('@', false)) {
                            if (human.state == 8) {
                                command[0] = 10;
                            } else {
                                if (cpu.state == 14 || cpu.state == 23) {
                                    if (human.phase == 5) {
                                        command[0] = 21;
                                    }
                                } else {
                                    if (human.state != 34 && human.phase != 8) {
                                        command[0] = 3;
                                    }
                                }
                            }
                            command[1] = 1;
                        } else {
                            if (game.checkKey('\u0004', false)) {
                                if (cpu.state == 14 || cpu.state == 23) {
                                    if (human.phase == 5) {
                                        command[0] = 15;
                                    }
                                } else {
                                    if (human.state == 0 && human.phase != 9) {
                                        command[0] = 5;
                                        command[1] = -1;
                                    }
                                }
                            } else {
                                if (game.checkKey('\u0100', false)) {
                                    if (cpu.state == 14 || cpu.state == 23) {
                                        if (human.phase == 5) {
                                            command[0] = 15;
                                        }
                                    } else {
                                        if (human.state == 0 && human.phase != 9) {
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
                        if (human.state == 8) {
                            command[0] = 10;
                        } else {
                            if (cpu.state == 14 || cpu.state == 23) {
                                if (human.phase == 5) {
                                    command[0] = 21;
                                }
                            } else {
                                if (human.state != 34 && human.phase != 8) {
                                    command[0] = 3;
                                }
                            }
                        }
                        command[1] = -1;
                    } else {
                        if (game.checkKey('\u0100', false)) {
                            if (human.state == 8) {
                                command[0] = 10;
                            } else {
                                if (cpu.state == 14 || cpu.state == 23) {
                                    if (human.phase == 5) {
                                        command[0] = 21;
                                    }
                                } else {
                                    if (human.state != 34 && human.phase != 8) {
                                        command[0] = 3;
                                    }
                                }
                            }
                            command[1] = 1;
                        } else {
                            if (game.checkKey('\u0001', false)) {
                                if (cpu.state == 14 || cpu.state == 23) {
                                    if (human.phase == 5) {
                                        command[0] = 15;
                                    }
                                } else {
                                    if (human.state == 0 && human.phase != 9) {
                                        command[0] = 5;
                                        command[1] = -1;
                                    }
                                }
                            } else {
                                if (game.checkKey('@', false)) {
                                    if (cpu.state == 14 || cpu.state == 23) {
                                        if (human.phase == 5) {
                                            command[0] = 15;
                                        }
                                    } else {
                                        if (human.state == 0 && human.phase != 9) {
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
                    if (human.state == 8) {
                        if (game.checkKey('\u0010', false)) {
                            command[0] = 11;
                        } else {
                            human.setState((byte) 0);
                            cpu.setState((byte) 0);
                        }
                    } else {
                        if (human.state == 28) {
                            command[0] = 22;
                        } else {
                            if (human.state == 6) {
                                command[0] = 23;
                            } else {
                                if (human.state == 17) {
                                    command[0] = 12;
                                    commandBuffer = command;
                                    syncCommands();
                                    cpu.pinCount = -1;
                                } else {
                                    if (cpu.state == 14 || cpu.state == 23) {
                                        if (human.onGround && human.phase != 0) {
                                            command[0] = 13;
                                        }
                                    } else {
                                        if (cpu.state == 42 || cpu.state == 43) {
                                            if (human.finisherUsed) {
                                                if (human.phase == 8) {
                                                    command[0] = 22;
                                                } else {
                                                    command[0] = 13;
                                                }
                                            } else {
                                                command[0] = 7;
                                            }
                                        } else {
                                            if (cpu.state == 26) {
                                                command[0] = 17;
                                            } else {
                                                if (human.state == 0) {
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
                        if (human.state == 0 || human.state == 28) {
                            command[0] = 20;
                        } else {
                            if (human.state == 8) {
                                command[0] = 18;
                            } else {
                                if (human.state == 6) {
                                    command[0] = 17;
                                }
                            }
                        }
                    }
                }
                if (human.state == 1) {
                    if (!game.checkKey('\u0002', false) && !game.checkKey('\u0080', false) && !game.checkKey('\b', false) && !game.checkKey(' ', false)) {
                        command[0] = 2;
                    }
                } else {
                    if (human.state == 31) {
                        if (!game.checkKey('\u0010', false) && !game.checkKey('\u0400', false)) {
                            command[0] = 2;
                        }
                    } else {
                        if (human.state == 24) {
                            if (!game.checkKey('\u0800', false) && !game.checkKey('\u0200', false)) {
                                command[0] = 19;
                            }
                        } else {
                            if (human.state == 34) {
                                if (!game.checkKey('\u0002', false) && !game.checkKey('\u0080', false) && !game.checkKey('\b', false) && !game.checkKey(' ', false)) {
                                    command[0] = 8;
                                }
                            } else {
                                if (human.state == 6) {
                                    if (!game.checkKey('\u0002', false) && !game.checkKey('\u0080', false) && !game.checkKey('\b', false) && !game.checkKey(' ', false) && !game.checkKey('\u0010', false) && !game.checkKey('\u0400', false) && !game.checkKey('\u0800', false) && !game.checkKey('\u0200', false)) {
                                        command[0] = 1;
                                        command[2] = 0;
                                    }
                                } else {
                                    if (human.state == 40 || human.state == 4) {
                                        if (human.facing == 0) {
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
                if ((human.state == 6 || human.state == 26 || human.state == 24) && human.blocked) {
                    command[0] = 2;
                }
            }
        }
        if (command[0] != 0) {
            human.eventQueue.push(command);
        }
    }

    private boolean handlePauseInput() {
        if (!menuOpen) {
            if (game.checkKey('\u1000', true)) {
                togglePause(false);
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
                if (paused) {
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
            scrollX = game.screenWidth - (human.posX >> 2) >> 1;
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
            cameraFlash.drawFrame(random.nextInt() % game.screenWidth + shakeX, background.frameHeight + random.nextInt() % 48 + shakeY,
                    0);
        }
        if (roll >= 85) {
            cameraFlash.drawFrame(random.nextInt() % game.screenWidth + shakeX, background.frameHeight + random.nextInt() % 48 + shakeY,
                    0);
        }
        if (roll >= 90) {
            cameraFlash.drawFrame(random.nextInt() % game.screenWidth + shakeX, background.frameHeight + random.nextInt() % 48 + shakeY,
                    0);
        }
        drawGround(graphics);
        drawPosts(false);
        drawRopes(graphics);
        // the fighter further back is drawn first
        if ((human.posY > cpu.posY || human.kind == 7 && (cpu.state == 57 || cpu.state == 49) || cpu.state == 17 || human.state == 25 || cpu.state == 8) && human.state != 17) {
            human.render();
            cpu.render();
        } else {
            cpu.render();
            human.render();
        }
        if (human.hitPending) {
            if (!human.hitFlagged) {
                sparkAnim.drawFrame(human.hitX - cameraX, human.hitY + 230, human.facing);
                if (game.frameCount % 2L == 0L && sparkAnim.nextFrame()) {
                    human.hitPending = false;
                }
            } else {
                sparkAnimAlt.drawFrame(human.hitX - cameraX, human.hitY + 230, human.facing);
                if (game.frameCount % 2L == 0L && sparkAnimAlt.nextFrame()) {
                    human.hitPending = false;
                }
            }
        } else {
            if (cpu.hitPending) {
                if (!cpu.hitFlagged) {
                    sparkAnim.drawFrame(cpu.hitX - cameraX, cpu.hitY + 230, cpu.facing);
                    if (game.frameCount % 2L == 0L && sparkAnim.nextFrame()) {
                        cpu.hitPending = false;
                    }
                } else {
                    sparkAnimAlt.drawFrame(cpu.hitX - cameraX, cpu.hitY + 230, cpu.facing);
                    if (game.frameCount % 2L == 0L && sparkAnimAlt.nextFrame()) {
                        cpu.hitPending = false;
                    }
                }
            }
        }
        if (human.state == 12 || human.state == 41) {
            dizzyStars.drawFrame(human.screenX - cameraX, human.screenY - human.sprites[human.spriteIndex].frameHeight + 230, human.facing);
            dizzyStars.nextFrame();
        } else {
            if (humanCountOut >= 0) {
                String text;
                if (humanCountOut < 10) {
                    text = new StringBuffer().append("0").append(humanCountOut).toString();
                } else {
                    text = new StringBuffer().append(humanCountOut).toString();
                }
                game.drawBox(text, human.screenX - cameraX, human.screenY - human.sprites[human.spriteIndex].frameHeight + 230 - game.getFontHeight(),
                        0, 11141120, 10, game.screenWidth - 10);
            }
        }
        if (cpu.state == 12 || cpu.state == 41) {
            dizzyStars.drawFrame(cpu.screenX - cameraX, cpu.screenY - cpu.sprites[cpu.spriteIndex].frameHeight + 230, cpu.facing);
            dizzyStars.nextFrame();
        } else {
            if (cpuCountOut >= 0) {
                String text;
                if (cpuCountOut < 10) {
                    text = new StringBuffer().append("0").append(cpuCountOut).toString();
                } else {
                    text = new StringBuffer().append(cpuCountOut).toString();
                }
                game.drawBox(text, cpu.screenX - cameraX, cpu.screenY - cpu.sprites[cpu.spriteIndex].frameHeight + 230,
                        0, 11141120, 10, game.screenWidth - 10);
            }
        }
        drawEffects();
        drawPosts(true);
        drawHud(graphics);
        if (menuOpen) {
            game.drawBox(quitQuestion, game.screenWidth >> 1, game.screenHeight >> 1, 0, 11141120, 10, game.screenWidth - 10);
        } else if (paused) {
            game.drawBox(pausedMessage, game.screenWidth >> 1, game.screenHeight >> 1, 0, 11141120, 10, game.screenWidth - 10);
        }
        if (human.pinCount >= 0 || cpu.pinCount >= 0) {
            int count = 0;
            if (human.pinCount >= 0) {
                count = human.pinCount;
            } else {
                if (cpu.pinCount >= 0) {
                    count = cpu.pinCount;
                }
            }
            String text;
            if (count < 10) {
                text = new StringBuffer().append("0").append(count).toString();
            } else {
                text = new StringBuffer().append(count).toString();
            }
            game.drawBox(text, 15, game.screenHeight - (game.getFontHeight() << 1), 0, 11141120, 10, game.screenWidth - 10);
        }
        return 1;
    }

    private void drawHud(Graphics graphics) {
        graphics.drawImage(background.image, 0, 0, 20);
        game.drawWrappedText(human.label, false, 75, false, 19, 16777215, 40, 110);
        game.drawWrappedText(cpu.label, false, 165, false, 19, 16777215, 130, 200);
        if (exhibition) {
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
        int ratio = (human.energy << 16) / (human.maxEnergy << 8);
        graphics.setColor(65280 * (256 - ratio) >> 16, 51200 * ratio >> 16, 0);
        graphics.fillRect(7, 38, 14848 * ratio >> 16, 6);
        ratio = (cpu.energy << 16) / (cpu.maxEnergy << 8);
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
                    keyHintIcons.drawFrameWithTransform(human.screenX - cameraX, human.screenY + 230 - 30, effectType[slot], 0);
                } else if (slot == 1) {
                    keyHintIcons.drawFrameWithTransform(human.screenX - cameraX + 30, human.screenY + 230, effectType[slot], 0);
                } else if (slot == 2) {
                    keyHintIcons.drawFrameWithTransform(human.screenX - cameraX, human.screenY + 230 + 30, effectType[slot], 0);
                } else if (slot == 3) {
                    keyHintIcons.drawFrameWithTransform(human.screenX - cameraX - 30, human.screenY + 230, effectType[slot], 0);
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
        matLogo.drawFrame(screenPoints[0][0], screenPoints[0][1], 0);
    }

    private void drawRopes(Graphics graphics) {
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

    private void drawPosts(boolean front) {
        if (front) {
            screenPoints = new int[projectedPoints[1].length][2];
            screenPoints[0][0] = projectedPoints[1][0][0] - cameraX;
            screenPoints[0][1] = projectedPoints[1][0][1] + 230;
            postSprite.drawFrameWithTransform(screenPoints[0][0], screenPoints[0][1], 2, 0);
            screenPoints = new int[projectedPoints[4].length][2];
            screenPoints[0][0] = projectedPoints[4][0][0] - cameraX;
            screenPoints[0][1] = projectedPoints[4][0][1] + 230;
            postSprite.drawFrameWithTransform(screenPoints[0][0] - postSprite.frameWidth, screenPoints[0][1], 3, 0);
        } else {
            screenPoints = new int[projectedPoints[2].length][2];
            screenPoints[0][0] = projectedPoints[2][0][0] - cameraX;
            screenPoints[0][1] = projectedPoints[2][0][1] + 230;
            postSprite.drawFrameWithTransform(screenPoints[0][0], screenPoints[0][1], 0, 0);
            if (effectTimer[4] > 0 && effectTimer[4] % 2 != 0) {
                keyHintIcons.drawFrameWithTransform(screenPoints[0][0], screenPoints[0][1] - postSprite.frameHeight - 5, effectType[4], 0);
            }
            screenPoints = new int[projectedPoints[3].length][2];
            screenPoints[0][0] = projectedPoints[3][0][0] - cameraX;
            screenPoints[0][1] = projectedPoints[3][0][1] + 230;
            postSprite.drawFrameWithTransform(screenPoints[0][0] - postSprite.frameWidth, screenPoints[0][1], 1, 0);
            if (effectTimer[4] > 0 && effectTimer[4] % 2 != 0) {
                keyHintIcons.drawFrameWithTransform(screenPoints[0][0], screenPoints[0][1] - postSprite.frameHeight - 5, effectType[4], 0);
            }
        }
    }

    public final void togglePause(boolean forcePause) {
        if (!menuOpen) {
            if (!forcePause) {
                paused = !paused;
            } else {
                paused = true;
            }
            if (paused) {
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
        if (!paused && !menuOpen && gameState == 1) {
            projectTrack();
            if (cpu.onGround) {
                cpuCountOut = -1;
            } else {
                if (cpuCountOut >= 0 && game.frameCount % 15L == 0L) {
                    cpuCountOut++;
                }
            }
            if (human.onGround) {
                humanCountOut = -1;
            } else {
                if (humanCountOut >= 0 && game.frameCount % 15L == 0L) {
                    humanCountOut++;
                }
            }
            int distanceX = 0;
            int distanceY = 0;
            if (cpu.posX > human.posX) {
                distanceX = cpu.posX - human.posX;
            } else {
                distanceX = human.posX - cpu.posX;
            }
            if (distanceX < fighterReach) {
                if (cpu.posY > human.posY) {
                    distanceY = cpu.posY - human.posY;
                } else {
                    distanceY = human.posY - cpu.posY;
                }
                if (distanceY < fighterReach >> 2) {
                    fightersOverlap = true;
                } else {
                    fightersOverlap = false;
                }
            } else {
                fightersOverlap = false;
            }
            readInput();
            updateAi();
            human.update();
            updateEffects();
            cpu.update();
            cameraX = human.screenX - (viewScaleX * 88 >> 6);
            if (cpuCountOut >= 10 || humanCountOut >= 10) {
                if (cpuCountOut < 10 && humanCountOut >= 10) {
                    if (exhibition) {
                        gameState = 8;
                        outroStartX = cpu.posX;
                    } else {
                        gameState = 5;
                        outroStartX = cpu.posX;
                        game.config.matchesPlayed++;
                        game.config.save();
                    }
                    cpu.setState((byte) 37);
                    human.setState((byte) 0);
                    human.resetMeter();
                    outroSteps = 0;
                    game.clearText();
                } else {
                    if (cpuCountOut >= 10 && humanCountOut < 10) {
                        if (exhibition) {
                            gameState = 7;
                            outroStartX = human.posX;
                        } else {
                            game.config.lastEnergyGain = '2';
                            game.config.addEnergy(game.config.lastEnergyGain);
                            game.config.matchesPlayed++;
                            game.config.save();
                            gameState = 4;
                            outroStartX = human.posX;
                        }
                        human.setState((byte) 37);
                        cpu.setState((byte) 0);
                        cpu.resetMeter();
                        outroSteps = 0;
                        game.clearText();
                    } else {
                        if (exhibition) {
                            gameState = 9;
                        } else {
                            gameState = 6;
                            game.config.matchesPlayed++;
                            game.config.save();
                        }
                        human.setState((byte) 0);
                        cpu.setState((byte) 0);
                    }
                }
            } else {
                if (cpu.pinCount == 3) {
                    if (exhibition) {
                        gameState = 7;
                        outroStartX = human.posX;
                    } else {
                        game.config.lastEnergyGain = '2';
                        game.config.addEnergy(game.config.lastEnergyGain);
                        game.config.matchesPlayed++;
                        game.config.save();
                        gameState = 4;
                        outroStartX = human.posX;
                    }
                    human.setState((byte) 37);
                    cpu.setState((byte) 42);
                    cpu.resetMeter();
                    outroSteps = 0;
                    game.clearText();
                } else {
                    if (human.pinCount == 3) {
                        if (exhibition) {
                            gameState = 8;
                            outroStartX = cpu.posX;
                        } else {
                            gameState = 5;
                            outroStartX = cpu.posX;
                            game.config.matchesPlayed++;
                            game.config.save();
                        }
                        cpu.setState((byte) 37);
                        human.setState((byte) 42);
                        human.resetMeter();
                        outroSteps = 0;
                        game.clearText();
                    } else {
                        gameState = 1;
                    }
                }
            }
        } else {
            if (!menuOpen && !paused) {
                if (gameState != 7 && gameState != 4) {
                    if (gameState == 8 || gameState == 5) {
                        cpu.update();
                        if (cpu.velX > 0) {
                            cpu.facing = 2;
                            if (cpu.blocked || cpu.posX - outroStartX >= fighterReach) {
                                cpu.velX = -10;
                                outroSteps++;
                            }
                        } else {
                            cpu.facing = 0;
                            if (cpu.blocked || (outroStartX - cpu.posX >= fighterReach)) {
                                outroSteps++;
                                cpu.velX = 10;
                            }
                        }
                        if (outroSteps >= 5) {
                            if (exhibition) {
                                return 17;
                            }
                            return 28;
                        }
                    } else {
                        if (gameState == 9 || gameState == 6) {
                            if (game.frameCount % 15L == 0L) {
                                outroSteps++;
                            }
                            if (outroSteps >= 5) {
                                if (exhibition) {
                                    return 46;
                                }
                                return 45;
                            }
                        }
                    }
                } else {
                    human.update();
                    if (human.velX > 0) {
                        human.facing = 2;
                        if (human.blocked || human.posX - outroStartX >= fighterReach) {
                            human.velX = -10;
                            outroSteps++;
                        }
                    } else {
                        human.facing = 0;
                        if (human.blocked || (outroStartX - human.posX >= fighterReach)) {
                            outroSteps++;
                            human.velX = 10;
                        }
                    }
                    if (outroSteps >= 5) {
                        if (exhibition) {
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
        if (human.onGround) {
            if (cpu.state == 12) {
                if (effectTimer[2] == 0 && effectTimer[1] == 0 && effectTimer[3] == 0) {
                    effectTimer[2] = 3;
                    effectStartTime[2] = game.frameCount;
                    effectDuration[2] = 5;
                    effectType[2] = 5;
                    if (cpu.facing == 0) {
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
                if ((cpu.state == 14 || cpu.state == 23) && human.state != 17) {
                    if (effectTimer[2] != 0 || effectTimer[1] != 0 || effectTimer[4] != 0 || effectTimer[3] != 0) {
                        if (human.phase == 8) {
                            effectTimer[4] = 0;
                            effectStartTime[4] = 0L;
                            effectDuration[4] = 0;
                            effectType[4] = 0;
                        }
                    } else {
                        if (human.onGround) {
                            effectTimer[2] = 3;
                            effectStartTime[2] = game.frameCount;
                            effectDuration[2] = 5;
                            effectType[2] = 5;
                        }
                        if (human.phase != 8) {
                            effectTimer[1] = 3;
                            effectStartTime[1] = game.frameCount;
                            effectDuration[1] = 5;
                            effectType[1] = 3;
                            effectTimer[3] = 3;
                            effectStartTime[3] = game.frameCount;
                            effectDuration[3] = 5;
                            effectType[3] = 1;
                            if (cpu.onGround) {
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
                    if (human.state == 8) {
                        if (effectTimer[1] == 0 && effectTimer[3] == 0) {
                            if (human.facing == 0) {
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
                        if (effectTimer[2] == 0 && human.reachedEnd) {
                            effectTimer[2] = 3;
                            effectStartTime[2] = game.frameCount;
                            effectDuration[2] = 5;
                            effectType[2] = 5;
                        }
                    } else {
                        if (human.state == 6) {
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
                            if (human.isNearTrackPoint(2) || human.isNearTrackPoint(3)) {
                                if (effectTimer[4] == 0) {
                                    effectTimer[4] = 3;
                                    effectStartTime[4] = game.frameCount;
                                    effectDuration[4] = 5;
                                    effectType[4] = 10;
                                }
                            } else {
                                if ((human.isInRange(5, 0, -1, 0) || human.isInRange(7, 0, 1, 0)) && effectTimer[0] == 0) {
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
