import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CharacterEditorScreen {
   private WrestlerCanvas canvas;
   private byte screenId;
   private byte nextState;
   private byte lastState;
   public int layout;
   private String title;
   private String[] items;
   private int selection;
   private int scrollOffset;
   private int contentTop;
   private int contentLeft;
   private int visibleCount;
   private int timeLimit;
   private long startTime;
   private int gradientStart;
   private int gradientEnd;
   private int textColor;
   private SpriteAnimation itemImage;
   private SpriteAnimation scrollArrow;
   private SpriteAnimation titleImage;
   private SpriteAnimation background;
   private SpriteAnimation bar;
   private SpriteAnimation border;
   private SpriteAnimation[] headSprites;
   private SpriteAnimation torso;
   private SpriteAnimation legs;
   private int gradientHeight;
   private int gradientStep;
   private Font font;
   private int titleImageY;
   private boolean needsInit;
   private int[] itemStates;
   private SpriteAnimation selector;
   private int scrollPos;
   private SpriteAnimation lockedIcon;
   private int[] itemIds;
   private String subtitle;
   private int transitionFrames;
   private int[][] averages;
   private int[][] accumulated;
   private int[] baseline;
   private int[] offsets;
   private byte slot;
   private boolean signed;
   private boolean checked;
   private byte[] colorData;
   private int maxLevel;
   private int minLevel;
   private byte savedLanguage;
   private byte resultCode;
   // first colour entry of each of the seven palette slots
   private char[] slotOffsets = {'\u0016', '6', 'F', 'V', 'f', 'v', '\u0086'};
   private boolean[] dirtySlots;

   public CharacterEditorScreen(WrestlerCanvas canvas, byte state) {
      this.setState((byte)0);
      this.canvas = canvas;
      this.setState(state);
      if (state != 2) {
         this.setGradient(0, 6579300);
      }

      this.textColor = 16777215;
      this.font = Font.getFont(0, 0, 8);
   }

   private void setState(byte state) {
      this.needsInit = true;
      this.lastState = this.screenId;
      this.screenId = state;
      this.nextState = 1;
   }

   public final void release() {
      if (this.titleImage != null) {
         this.titleImage.release();
         this.titleImage = null;
      }

      if (this.background != null) {
         this.background.release();
         this.background = null;
      }

      if (this.itemImage != null) {
         this.itemImage.release();
         this.itemImage = null;
      }

      if (this.bar != null) {
         this.bar.release();
         this.bar = null;
      }

      if (this.border != null) {
         this.border.release();
         this.border = null;
      }

      this.title = null;
      if (this.items != null) {
         for(int index = 0; index < this.items.length; ++index) {
            this.items[index] = null;
         }

         this.items = null;
      }

   }

   private static byte addClamped(byte value, int delta) {
      int result;
      if ((result = (value & 255) + delta) < 0) {
         result = 0;
      } else if (result > 255) {
         result = 255;
      }

      return (byte)result;
   }

   private void loadSprites() {
      if (this.canvas.config.customHeadSprite == 99) {
         this.canvas.config.customHeadSprite = 43;
         this.canvas.config.customHeadOffset = 4;
         this.canvas.config.careerWrestler = 14;
      }

      byte[] buffer = new byte[3033];
      buffer = this.canvas.readResource(buffer, "/WRESTLER_HEADS.spg");
      this.headSprites = new SpriteAnimation[11];
      this.headSprites[0] = this.canvas.loadPackedSprite(38, 849, 0, buffer, this.colorData);
      this.headSprites[1] = this.canvas.loadPackedSprite(39, 1502, 0, buffer, this.colorData);
      this.headSprites[2] = this.canvas.loadPackedSprite(40, 1294, 0, buffer, this.colorData);
      this.headSprites[3] = this.canvas.loadPackedSprite(41, 1061, 0, buffer, this.colorData);
      this.headSprites[4] = this.canvas.loadPackedSprite(42, 220, 0, buffer, this.colorData);
      this.headSprites[5] = this.canvas.loadPackedSprite(43, 4, 0, buffer, this.colorData);
      this.headSprites[6] = this.canvas.loadPackedSprite(44, 646, 0, buffer, this.colorData);
      this.headSprites[7] = this.canvas.loadPackedSprite(45, 436, 0, buffer, this.colorData);
      this.headSprites[8] = this.canvas.loadPackedSprite(46, 1717, 0, buffer, this.colorData);
      this.headSprites[9] = this.canvas.loadPackedSprite(47, 1936, 0, buffer, this.colorData);
      this.headSprites[10] = this.canvas.loadPackedSprite(48, 2152, 0, buffer, this.colorData);
      buffer = new byte[11639];
      buffer = this.canvas.readResource(buffer, "/WRESTLER_TORSOS.spg");
      this.torso = this.canvas.loadPackedSprite(58, 9195, 0, buffer, this.colorData);
      buffer = new byte[7579];
      buffer = this.canvas.readResource(buffer, "/WRESTLER_LEGS.spg");
      this.legs = this.canvas.loadPackedSprite(59, 6173, 0, buffer, this.colorData);
   }

   private void resetScreen(boolean releaseResources, int newSelection) {
      if (releaseResources) {
         this.release();
      }

      this.titleImageY = 0;
      this.contentTop = 0;
      this.contentLeft = 0;
      this.scrollOffset = 0;
      this.visibleCount = 0;
      this.timeLimit = -1;
      this.startTime = 0L;
      this.scrollPos = 0;
      if (newSelection >= 0) {
         this.selection = newSelection;
      }

      this.canvas.clearText();
      this.canvas.clearKeys();
   }

   private void setGradient(int start, int end) {
      this.gradientStart = start;
      this.gradientEnd = end;
      if (this.gradientStart != this.gradientEnd) {
         this.gradientHeight = this.canvas.screenHeight / 5;
         this.gradientStep = (this.gradientEnd - this.gradientStart) / this.gradientHeight << 1;
      } else {
         this.gradientHeight = 0;
         this.gradientStep = 0;
      }

   }

   private void openColorMenu(int titleId, int[] itemTextIds, byte colorSlot, boolean signedMode, int leftLabelId, int rightLabelId) {
      this.resetScreen(true, 0);
      this.layout = 12;
      this.title = this.canvas.getText(titleId);
      if (itemTextIds != null) {
         this.items = new String[itemTextIds.length];

         for(int index = 0; index < this.items.length; ++index) {
            this.items[index] = this.canvas.getText(itemTextIds[index]);
         }

         this.selection = 0;
      } else {
         this.items = null;
         this.selection = 1;
      }

      this.slot = colorSlot;
      this.signed = signedMode;
      this.offsets = new int[3];
      this.offsets[0] = 0;
      this.offsets[1] = 0;
      this.offsets[2] = 0;
      if (this.signed) {
         this.maxLevel = 128;
         this.minLevel = -128;
      } else {
         this.maxLevel = 255;
         this.minLevel = 0;
      }

      this.checked = this.dirtySlots[this.slot];
      this.canvas.setText(leftLabelId, rightLabelId, 16777215, 0);
      this.contentTop = this.canvas.getFontHeight();
      this.itemImage = this.canvas.loadSprite(17);
      this.selector = this.canvas.loadSprite(16);
      this.titleImage = this.canvas.loadSprite(5);
      this.needsInit = false;
   }

   private void openCareerLadder(int[] ids, int leftLabelId, int rightLabelId) {
      this.resetScreen(true, 0);
      this.layout = 5;
      if (ids != null) {
         this.itemIds = new int[ids.length];
         this.items = new String[ids.length];

         for(int index = 0; index < this.items.length; ++index) {
            this.items[index] = this.canvas.getText(30 + ids[index]);
            this.itemIds[index] = ids[index];
         }
      }

      this.bar = this.canvas.loadSprite(13);
      this.border = this.canvas.loadSprite(14);
      this.itemImage = this.canvas.copySprite(this.canvas.portraits);
      this.selector = this.canvas.loadSprite(11);
      this.lockedIcon = this.canvas.copySprite(this.canvas.lockedPortraits);
      this.canvas.setText(leftLabelId, rightLabelId, 16777215, 0);
      this.contentLeft = 16 + this.itemImage.frameHeight;
      this.needsInit = false;
   }

   private void openCareerResult() {
      this.resetScreen(true, -1);
      this.layout = 10;
      this.items = new String[3];
      if (this.canvas.config.customWrestler) {
         this.items[0] = this.canvas.config.playerName;
      } else {
         this.items[0] = this.canvas.getText(30 + this.canvas.config.careerWrestler);
      }

      this.items[1] = this.canvas.getText(30 + this.canvas.config.opponentWrestler);
      if (this.screenId == 27) {
         this.items[2] = this.canvas.getText(64);
      } else if (this.screenId == 28) {
         this.items[2] = this.canvas.getText(65);
      } else {
         this.items[2] = this.canvas.getText(66);
      }

      this.bar = this.canvas.loadSprite(13);
      this.border = this.canvas.loadSprite(14);
      this.itemImage = this.canvas.copySprite(this.canvas.portraits);
      this.contentLeft = this.canvas.contentHeight - (this.canvas.getFontHeight() << 1) - 4;
      this.scrollPos = this.canvas.config.lastEnergyGain;
      this.canvas.setText(7, -1, 16777215, 0);
      this.needsInit = false;
   }

   private void openWrestlerSelect(int[] ids, int leftLabelId, int rightLabelId) {
      if (this.layout != 6) {
         this.resetScreen(true, 0);
         this.layout = 6;
      }

      this.selection = 0;
      if (ids != null) {
         this.itemIds = new int[ids.length];
         this.items = new String[ids.length + 2];

         for(int index = 0; index < this.itemIds.length; ++index) {
            this.items[index + 2] = this.canvas.getText(30 + ids[index]);
            this.itemIds[index] = ids[index];
         }
      }

      this.items[0] = this.canvas.getText(0) + " ";
      if (this.screenId != 14 && this.screenId != 48) {
         if (this.screenId == 47) {
            this.items[0] = this.items[0] + this.canvas.getText(63);
         } else {
            this.items[0] = this.items[0] + this.canvas.getText(61);
         }
      } else {
         this.items[0] = this.items[0] + this.canvas.getText(62);
      }

      this.itemImage = this.canvas.copySprite(this.canvas.portraits);
      this.selector = this.canvas.loadSprite(11);
      this.lockedIcon = this.canvas.copySprite(this.canvas.lockedPortraits);
      this.background = this.canvas.copySprite(this.canvas.selectBackground);
      this.canvas.setText(leftLabelId, rightLabelId, 16777215, 0);
      this.contentLeft = this.canvas.getFontHeight() * 3 + this.itemImage.frameWidth
            + (this.itemImage.frameWidth >> 1) + 12;
      this.needsInit = false;
   }

   private void openPreview(int titleId, int leftLabelId, int rightLabelId) {
      this.resetScreen(true, 0);
      this.layout = 13;
      this.loadSprites();
      this.title = this.canvas.getText(titleId);
      this.items = new String[1];
      this.items[0] = this.canvas.config.playerName;
      this.selection = 0;
      this.contentTop = this.canvas.getFontHeight();
      this.contentLeft = this.canvas.contentHeight - (this.canvas.getFontHeight() << 1) - 4;
      this.canvas.setText(leftLabelId, rightLabelId, 16777215, 0);
      this.needsInit = false;
   }

   private void openCareerComplete() {
      this.resetScreen(true, -1);
      this.layout = 16;
      this.items = new String[3];
      if (this.canvas.config.customWrestler) {
         this.items[0] = this.canvas.config.playerName;
      } else {
         this.items[0] = this.canvas.getText(30 + this.canvas.config.careerWrestler);
      }

      this.items[1] = this.canvas.getText(86);
      this.items[2] = this.canvas.getText(87);
      this.itemImage = this.canvas.copySprite(this.canvas.portraits);
      this.contentLeft = this.canvas.contentHeight - (this.canvas.getFontHeight() << 1) - 4;
      this.canvas.setText(7, -1, 16777215, 0);
      this.needsInit = false;
   }

   private void openTextList(int titleId, String[] lines, int leftLabelId, int rightLabelId) {
      if (this.layout != 2) {
         this.resetScreen(true, 0);
         this.layout = 2;
      }

      this.title = this.canvas.getText(titleId);
      this.items = lines;
      if (this.selection >= this.items.length) {
         this.selection = this.items.length - 1;
      }

      if (this.title != null) {
         this.contentTop = this.canvas.getFontHeight();
      } else {
         this.contentTop = 0;
      }

      this.contentLeft = this.contentTop + this.canvas.getFontHeight() << 1;
      if (this.items.length * this.canvas.getFontHeight()
            <= this.canvas.contentHeight - this.contentLeft - this.canvas.getFontHeight()) {
         this.contentLeft += this.canvas.contentHeight - this.contentLeft
               - this.canvas.getFontHeight()
               - this.items.length * this.canvas.getFontHeight() >> 1;
      }

      this.visibleCount = (this.canvas.contentHeight - this.contentLeft
            - this.canvas.getFontHeight()) / this.canvas.getFontHeight();
      if (this.visibleCount > this.items.length) {
         this.visibleCount = this.items.length;
      }

      this.canvas.setText(leftLabelId, rightLabelId, 16777215, 0);
      this.scrollArrow = this.canvas.loadSprite(15);
      this.needsInit = false;
   }

   private void openScrollList(int titleId, int[] itemTextIds, int leftLabelId, int rightLabelId, int backgroundSprite) {
      if (this.layout != 1) {
         this.resetScreen(true, -1);
         this.layout = 1;
      }

      this.selection = 0;
      this.background = this.canvas.loadSprite(backgroundSprite);
      this.titleImage = this.canvas.loadSprite(29);
      this.title = this.canvas.getText(titleId);
      this.itemImage = this.canvas.loadSprite(5);
      this.scrollArrow = this.canvas.loadSprite(15);
      if (itemTextIds != null) {
         this.items = new String[itemTextIds.length];
         this.itemStates = new int[this.items.length];

         for(int index = 0; index < this.items.length; ++index) {
            this.items[index] = this.canvas.getText(itemTextIds[index]);
            this.itemStates[index] = 0;
         }
      }

      if (this.selection >= this.items.length) {
         this.selection = this.items.length - 1;
      }

      if (this.titleImage != null) {
         this.titleImageY = this.titleImage.frameHeight >> 1;
      } else {
         this.titleImageY = 0;
      }

      if (this.title != null) {
         this.contentTop = 48;
      } else {
         this.contentTop = this.titleImageY;
      }

      this.contentLeft = this.contentTop + this.canvas.getFontHeight() + 2;
      this.visibleCount = this.canvas.contentHeight - this.contentLeft;
      this.visibleCount /= this.itemImage.frameHeight + 12;
      if (this.visibleCount > this.items.length) {
         this.visibleCount = this.items.length;
      }

      this.canvas.setText(leftLabelId, rightLabelId, 16777215, 0);
      this.needsInit = false;
      this.scrollOffset = 0;
      if (this.selection < this.scrollOffset) {
         this.scrollOffset = this.selection;
      } else if (this.scrollOffset < this.selection - (this.visibleCount - 1)) {
         this.scrollOffset = this.selection - (this.visibleCount - 1);
      }

   }

   private void openSlideIn(int backgroundSprite) {
      this.resetScreen(true, -1);
      this.layout = 7;
      this.background = this.canvas.loadSprite(backgroundSprite);
      this.itemImage = this.canvas.loadSprite(5);
      this.titleImage = this.canvas.loadSprite(29);
      if (this.titleImage != null) {
         this.titleImageY = this.titleImage.frameHeight >> 1;
      } else {
         this.titleImageY = 0;
      }

      this.contentTop = 48;
      this.contentLeft = this.contentTop + this.canvas.getFontHeight() + 2;
      this.visibleCount = this.transitionFrames;
      this.canvas.clearText();
      this.needsInit = false;
      this.scrollPos = -(this.itemImage.frameWidth + this.visibleCount * 24);
   }

   private void openSlideOut(int unused, int backgroundSprite) {
      this.openSlideIn(backgroundSprite);
      this.layout = 8;
      this.scrollPos = 0;
   }

   private void openVsScreen(int timeout) {
      this.resetScreen(true, 0);
      this.layout = 4;
      this.timeLimit = timeout;
      this.startTime = this.canvas.frameCount;
      this.items = new String[4];
      if (this.screenId == 8) {
         this.items[0] = this.canvas.getText(30 + this.canvas.config.exhibitionWrestler);
      } else if (!this.canvas.config.customWrestler) {
         this.items[0] = this.canvas.getText(30 + this.canvas.config.careerWrestler);
      } else {
         this.items[0] = this.canvas.config.playerName;
      }

      this.items[1] = this.canvas.getText(30 + this.canvas.config.opponentWrestler);
      this.items[2] = this.canvas.getText(48);
      if (this.screenId == 30) {
         this.items[3] = this.canvas.getText(59);
      } else {
         this.items[3] = this.canvas.getText(60);
      }

      this.itemImage = this.canvas.copySprite(this.canvas.portraits);
      this.background = this.canvas.copySprite(this.canvas.vsBackground);
      this.contentLeft = this.canvas.contentHeight - (this.canvas.getFontHeight() << 1) - 5;
      this.needsInit = false;
   }

   private void openExhibitionResult() {
      this.resetScreen(true, -1);
      this.layout = 9;
      this.items = new String[3];
      this.items[0] = this.canvas.getText(30 + this.canvas.config.exhibitionWrestler);
      this.items[1] = this.canvas.getText(30 + this.canvas.config.opponentWrestler);
      if (this.screenId == 16) {
         this.items[2] = this.canvas.getText(64);
      } else if (this.screenId == 17) {
         this.items[2] = this.canvas.getText(65);
      } else {
         this.items[2] = this.canvas.getText(66);
      }

      this.itemImage = this.canvas.copySprite(this.canvas.portraits);
      this.background = this.canvas.copySprite(this.canvas.vsBackground);
      this.contentLeft = this.canvas.contentHeight - (this.canvas.getFontHeight() << 1) - 4;
      this.canvas.setText(7, -1, 16777215, 0);
      this.needsInit = false;
   }

   private void openIntroScreen(int spriteId, int textId, int timeout) {
      this.resetScreen(true, 0);
      this.layout = 0;
      if (spriteId == 28) {
         this.titleImage = this.canvas.copySprite(this.canvas.introImage);
      } else {
         this.titleImage = this.canvas.loadSprite(spriteId);
      }

      this.timeLimit = timeout;
      this.startTime = System.currentTimeMillis();
      if (textId > 0) {
         this.items = new String[1];
         this.items[0] = this.canvas.getText(textId);
      }

      this.contentLeft = this.canvas.contentHeight >> 1;
      this.titleImageY = this.canvas.screenHeight >> 1;
      this.canvas.setText(-1, 1, 16777215, 0);
      this.needsInit = false;
   }

   private void openUnlockNotice() {
      this.resetScreen(true, -1);
      this.layout = 11;
      this.items = new String[3];
      this.items[0] = this.canvas.getText(30 + this.canvas.config.opponentWrestler);
      this.items[1] = this.canvas.getText(57);
      this.items[2] = this.canvas.getText(58);
      this.itemImage = this.canvas.copySprite(this.canvas.portraits);
      this.contentLeft = this.canvas.contentHeight - (this.canvas.getFontHeight() << 1) - 4;
      this.canvas.setText(7, -1, 16777215, 0);
      this.needsInit = false;
   }

   private byte renderFrame() {
      Graphics graphics = this.canvas.getGraphics();
      if (this.gradientHeight > 0) {
         this.canvas.drawStripes(this.gradientStart, this.gradientHeight, this.gradientStep);
      } else {
         this.canvas.fillScreen(this.gradientStart);
      }

      if (this.background != null) {
         this.background.drawFrame(this.canvas.screenWidth >> 1, this.canvas.screenHeight >> 1, 0);
      }

      if (this.font != null) {
         graphics.setFont(this.font);
      }

      if (this.titleImage != null && this.layout != 12) {
         this.titleImage.drawFrame(this.canvas.screenWidth >> 1, this.titleImageY, 0);
      }

      if (this.title != null) {
         this.canvas.drawWrappedText(this.title, true, 0, false, this.contentTop + (this.canvas.getFontHeight() >> 1) - 5, this.textColor, 0, this.canvas.screenWidth);
         if (this.subtitle != null) {
            this.canvas.drawWrappedText(this.subtitle, true, 0, false, this.contentTop + this.canvas.getFontHeight(), this.textColor, 0, this.canvas.screenWidth);
         }
      }

      switch(this.layout) {
      case 0:
         if (this.itemImage != null) {
            this.itemImage.drawFrame(this.canvas.screenWidth >> 1, this.canvas.contentHeight - this.itemImage.frameHeight, 0);
         }

         if (this.items != null) {
            this.canvas.drawWrappedTextScaled(this.items[0], true, 0, false, this.contentLeft + 33, this.textColor, 10, this.canvas.screenWidth - 10, 4);
         }
         break;
      case 1:
         if (this.items != null) {
            for(int row = 0; row < this.visibleCount; ++row) {
               if (this.items[row + this.scrollOffset] != null) {
                  this.itemImage.drawFrame(0, this.contentLeft + (this.itemImage.frameHeight + 12) * row, 0);
                  String label = this.items[row + this.scrollOffset];
                  if (this.itemStates[row + this.scrollOffset] == 1) {
                     label = label + " " + this.canvas.getText(3);
                  } else if (this.itemStates[row + this.scrollOffset] == 2) {
                     label = label + " " + this.canvas.getText(4);
                  }

                  if (this.selection == row + this.scrollOffset) {
                     this.canvas.drawCenteredLines(label, 10, this.contentLeft + (this.itemImage.frameHeight + 12) * row - 2, 20, this.textColor);
                  } else {
                     this.canvas.drawCenteredLines(label, 10, this.contentLeft + (this.itemImage.frameHeight + 12) * row - 2, 20, 0);
                  }
               }
            }
         }

         if (this.scrollOffset > 0) {
            this.scrollArrow.drawFrameWithTransform(this.itemImage.frameWidth - 10, this.contentLeft + 7, 0, 0);
         }

         if (this.scrollOffset + this.visibleCount < this.items.length) {
            this.scrollArrow.drawFrameWithTransform(this.itemImage.frameWidth - 10, this.contentLeft + (this.itemImage.frameHeight + 12) * (this.visibleCount - 1) + 7, 1, 0);
         }
         break;
      case 2:
         if (this.scrollOffset > 0) {
            this.scrollArrow.drawFrameWithTransform(this.canvas.screenWidth >> 1, this.contentLeft - this.scrollArrow.frameHeight - 7, 0, 0);
         }

         if (this.scrollOffset + this.visibleCount < this.items.length) {
            this.scrollArrow.drawFrameWithTransform(this.canvas.screenWidth >> 1, this.canvas.contentHeight - this.scrollArrow.frameHeight + 3, 1, 0);
         }

         if (this.items != null) {
            for(int row = 0; row < this.visibleCount; ++row) {
               if (row + this.scrollOffset < this.items.length
                     && this.items[row + this.scrollOffset] != null) {
                  this.canvas.drawWrappedTextScaled(this.items[row + this.scrollOffset], true, 0, false, this.contentLeft + row * this.canvas.getFontHeight(), this.textColor, 0, this.canvas.screenWidth, 3);
               }
            }
         }
         break;
      case 4:
         this.canvas.drawWrappedText(this.items[2], true, 0, false, this.contentLeft + this.canvas.getFontHeight(), this.textColor, 5, this.canvas.screenWidth - 5);
         this.canvas.drawWrappedText(this.items[3], true, 0, false, this.contentLeft, this.textColor, 0, this.canvas.screenWidth);
         if (this.screenId == 8) {
            this.itemImage.drawFrameWithTransform(62, 81, this.canvas.config.exhibitionWrestler, 2);
         } else {
            this.itemImage.drawFrameWithTransform(62, 81, this.canvas.config.careerWrestler, 2);
         }

         this.canvas.drawWrappedText(this.items[0], false, 48, false, 122, this.textColor, 0, (this.itemImage.frameWidth >> 1) - 24);
         this.itemImage.drawFrameWithTransform(177, 81, this.canvas.config.opponentWrestler, 0);
         this.canvas.drawWrappedText(this.items[1], false, 192, false, 122, this.textColor, (this.itemImage.frameWidth >> 1) + 24, this.itemImage.frameWidth);
         break;
      case 5:
         {
            String modeLabel = this.canvas.getText(51);
            this.canvas.drawCenteredLines(modeLabel, this.canvas.screenWidth - 5, 5, 24, 16777215);
            this.canvas.drawCenteredLines("" + (this.canvas.config.matchesPlayed + 1),
                  this.canvas.screenWidth - 5 - (this.font.stringWidth(modeLabel) >> 1),
                  7 + this.canvas.getFontHeight(), 17, 16777215);
            int shiftX = (this.bar.frameWidth >> 1) + 8;

            for(int index = 9; index >= 0; --index) {
               if (index == 9) {
                  if (this.canvas.config.tierLocked[3]) {
                     this.lockedIcon.drawFrameWithTransform(shiftX + (this.canvas.screenWidth >> 1), this.contentLeft, this.itemIds[index], 0);
                  } else {
                     this.itemImage.drawFrameWithTransform(shiftX + (this.canvas.screenWidth >> 1), this.contentLeft, this.itemIds[index], 0);
                     if (this.selection == index) {
                        this.selector.drawFrame(shiftX + (this.canvas.screenWidth >> 1), this.contentLeft, 0);
                     }
                  }
               } else if (index != 7 && index != 8) {
                  if (index >= 4 && index < 7) {
                     if (this.canvas.config.tierLocked[1]) {
                        this.lockedIcon.drawFrameWithTransform(shiftX + (this.canvas.screenWidth >> 1) - this.itemImage.frameWidth - 8 + (index - 4) * (this.itemImage.frameWidth + 8),
                              this.contentLeft + (this.itemImage.frameHeight + 8 << 1),
                              this.itemIds[index], 0);
                     } else {
                        this.itemImage.drawFrameWithTransform(shiftX + (this.canvas.screenWidth >> 1) - this.itemImage.frameWidth - 8 + (index - 4) * (this.itemImage.frameWidth + 8),
                              this.contentLeft + (this.itemImage.frameHeight + 8 << 1),
                              this.itemIds[index], 0);
                        if (this.selection == index) {
                           this.selector.drawFrame(shiftX + (this.canvas.screenWidth >> 1) - this.itemImage.frameWidth - 8 + (this.selection - 4) * (this.itemImage.frameWidth + 8),
                                 this.contentLeft + (this.itemImage.frameHeight + 8 << 1),
                                 0);
                        }
                     }
                  } else if (this.canvas.config.tierLocked[0]) {
                     this.lockedIcon.drawFrameWithTransform(shiftX + (this.canvas.screenWidth >> 1) - (this.itemImage.frameWidth >> 1) * 3 - 8 + index * (this.itemImage.frameWidth + 8),
                           this.contentLeft + (this.itemImage.frameHeight + 8) * 3,
                           this.itemIds[index], 0);
                  } else {
                     this.itemImage.drawFrameWithTransform(shiftX + (this.canvas.screenWidth >> 1) - (this.itemImage.frameWidth >> 1) * 3 - 8 + index * (this.itemImage.frameWidth + 8),
                           this.contentLeft + (this.itemImage.frameHeight + 8) * 3,
                           this.itemIds[index], 0);
                     if (this.selection == index) {
                        this.selector.drawFrame(shiftX + (this.canvas.screenWidth >> 1) - (this.itemImage.frameWidth >> 1) * 3 - 8 + this.selection * (this.itemImage.frameWidth + 8),
                              this.contentLeft + (this.itemImage.frameHeight + 8) * 3,
                              0);
                     }
                  }
               } else if (this.canvas.config.tierLocked[2]) {
                  this.lockedIcon.drawFrameWithTransform(shiftX + (this.canvas.screenWidth >> 1) - (this.itemImage.frameWidth >> 1) - 8 + (index - 7) * (this.itemImage.frameWidth + 8),
                        this.contentLeft + this.itemImage.frameHeight + 8,
                        this.itemIds[index], 0);
               } else {
                  this.itemImage.drawFrameWithTransform(shiftX + (this.canvas.screenWidth >> 1) - (this.itemImage.frameWidth >> 1) - 8 + (index - 7) * (this.itemImage.frameWidth + 8),
                        this.contentLeft + this.itemImage.frameHeight + 8,
                        this.itemIds[index], 0);
                  if (this.selection == index) {
                     this.selector.drawFrame(shiftX + (this.canvas.screenWidth >> 1) - (this.itemImage.frameWidth >> 1) - 8 + (this.selection - 7) * (this.itemImage.frameWidth + 8),
                           this.contentLeft + this.itemImage.frameHeight + 8,
                           0);
                  }
               }
            }

            this.canvas.drawCenteredLines(this.items[this.selection], shiftX + (this.canvas.screenWidth >> 1),
                  this.canvas.contentHeight - this.canvas.getFontHeight() - 5, 17, 16777215);
            int fill = 256 - (this.canvas.config.energy << 16) / (SaveData.energy_levels[3] << 8);
            graphics.setClip(5, 45 + ((this.bar.frameHeight << 8) * fill >> 16),
                  this.bar.frameWidth, this.bar.frameHeight);
            this.bar.drawFrame(5, 45, 0);
            graphics.setClip(0, 0, this.canvas.screenWidth, this.canvas.screenHeight);
            this.border.drawFrame(1, 28, 0);
            this.canvas.drawCenteredLines(this.canvas.getText(49), 7, 10, 20, 16777215);
            break;
         }
      case 6:
         this.canvas.drawWrappedText(this.items[0], true, 0, false, 65, 16777215, 0, this.canvas.screenWidth);
         graphics.setColor(16777215);

         for(int index = 0; index < this.itemIds.length; ++index) {
            int x = this.canvas.screenWidth >> 1;
            if (this.screenId != 48 && this.screenId != 47) {
               if (index >= 0 && index <= 3) {
                  int slotX;
                  if (index <= 1) {
                     slotX = x - (1 - index) * this.itemImage.frameWidth - (this.itemImage.frameWidth >> 1) - (1 - index) * 12;
                     slotX -= 6;
                  } else {
                     slotX = x + (index - 2) * this.itemImage.frameWidth + (this.itemImage.frameWidth >> 1) + (index - 2) * 12;
                     slotX += 6;
                  }

                  if (this.canvas.config.wrestlerLocked[this.itemIds[index]]) {
                     this.lockedIcon.drawFrameWithTransform(slotX, this.contentLeft + (this.itemImage.frameHeight + 12 << 1), this.itemIds[index], 0);
                  } else {
                     this.itemImage.drawFrameWithTransform(slotX, this.contentLeft + (this.itemImage.frameHeight + 12 << 1), this.itemIds[index], 0);
                     if (this.selection == index) {
                        this.selector.drawFrame(slotX, this.contentLeft + (this.itemImage.frameHeight + 12 << 1), 0);
                     }
                  }
               } else if (index >= 4 && index <= 7) {
                  int slotX;
                  if (index <= 5) {
                     slotX = x - (5 - index) * this.itemImage.frameWidth - (this.itemImage.frameWidth >> 1) - (5 - index) * 12;
                     slotX -= 6;
                  } else {
                     slotX = x + (index - 6) * this.itemImage.frameWidth + (this.itemImage.frameWidth >> 1) + (index - 6) * 12;
                     slotX += 6;
                  }

                  if (this.canvas.config.wrestlerLocked[this.itemIds[index]]) {
                     this.lockedIcon.drawFrameWithTransform(slotX, this.contentLeft + this.itemImage.frameHeight + 12, this.itemIds[index], 0);
                  } else {
                     this.itemImage.drawFrameWithTransform(slotX, this.contentLeft + this.itemImage.frameHeight + 12, this.itemIds[index], 0);
                     if (this.selection == index) {
                        this.selector.drawFrame(slotX, this.contentLeft + this.itemImage.frameHeight + 12, 0);
                     }
                  }
               } else {
                  if (index == 8) {
                     if (this.itemIds.length == 10) {
                        x -= this.itemImage.frameWidth >> 1;
                        x -= 6;
                     } else {
                        x -= this.itemImage.frameWidth;
                        x -= 12;
                     }
                  } else if (index == 9) {
                     if (this.itemIds.length == 10) {
                        x += this.itemImage.frameWidth >> 1;
                        x += 6;
                     }
                  } else if (index == 10) {
                     x += this.itemImage.frameWidth;
                     x += 12;
                  }

                  if (this.canvas.config.wrestlerLocked[this.itemIds[index]]) {
                     this.lockedIcon.drawFrameWithTransform(x, this.contentLeft, this.itemIds[index], 0);
                  } else {
                     this.itemImage.drawFrameWithTransform(x, this.contentLeft, this.itemIds[index], 0);
                     if (this.selection == index) {
                        this.selector.drawFrame(x, this.contentLeft, 0);
                     }
                  }
               }
            } else {
               if (this.itemIds.length == 3) {
                  if (index == 0) {
                     x -= this.itemImage.frameWidth;
                     x -= 12;
                  } else if (index == 2) {
                     x += this.itemImage.frameWidth;
                     x += 12;
                  }
               } else if (index == 0) {
                  x -= this.itemImage.frameWidth >> 1;
                  x -= 6;
               } else if (index == 1) {
                  x += this.itemImage.frameWidth >> 1;
                  x += 6;
               }

               if (this.canvas.config.wrestlerLocked[this.itemIds[index]]) {
                  this.lockedIcon.drawFrameWithTransform(x, this.canvas.screenHeight >> 1, this.itemIds[index], 0);
               } else {
                  this.itemImage.drawFrameWithTransform(x, this.canvas.screenHeight >> 1, this.itemIds[index], 0);
                  if (this.selection == index) {
                     this.selector.drawFrame(x, this.canvas.screenHeight >> 1, 0);
                  }
               }
            }
         }

         this.canvas.drawCenteredLines(this.items[this.selection + 2], this.canvas.screenWidth >> 1,
               this.canvas.contentHeight - this.canvas.getFontHeight() - 5, 17, 16777215);
         break;
      case 7:
         for(int row = 0; row < this.visibleCount; ++row) {
            if (this.scrollPos + (this.visibleCount - row) * 15 <= 0) {
               this.itemImage.drawFrame(this.scrollPos + (this.visibleCount - row) * 15, this.contentLeft + (this.itemImage.frameHeight + 12) * row, 0);
            } else {
               this.itemImage.drawFrame(0, this.contentLeft + (this.itemImage.frameHeight + 12) * row, 0);
            }
         }

         if (this.scrollPos < 0) {
            this.scrollPos += this.itemImage.frameWidth / 8;
         }

         if (this.scrollPos > 0) {
            this.scrollPos = 0;
         }
         break;
      case 8:
         for(int row = 0; row < this.visibleCount; ++row) {
            this.itemImage.drawFrame(this.scrollPos - row * 15, this.contentLeft + (this.itemImage.frameHeight + 12) * row, 0);
         }

         if (this.scrollPos <= 0) {
            this.scrollPos -= this.itemImage.frameWidth / 8;
         }

         if (this.scrollPos < -(this.itemImage.frameWidth + this.visibleCount * 15)) {
            this.scrollPos = -(this.itemImage.frameWidth + this.visibleCount * 15);
         }
         break;
      case 9:
         this.canvas.drawWrappedText(this.items[2], true, 0, false, this.contentLeft, this.textColor, 0, this.canvas.screenWidth);
         this.itemImage.drawFrameWithTransform(62, 81, this.canvas.config.exhibitionWrestler, 2);
         this.canvas.drawWrappedText(this.items[0], false, 48, false, 122, this.textColor, 0, (this.itemImage.frameWidth >> 1) - 24);
         this.itemImage.drawFrameWithTransform(177, 81, this.canvas.config.opponentWrestler, 0);
         this.canvas.drawWrappedText(this.items[1], false, 192, false, 122, this.textColor, (this.itemImage.frameWidth >> 1) + 24, this.itemImage.frameWidth);
         break;
      case 10:
         if (this.canvas.config.language == 4) {
            this.canvas.drawWrappedText(this.items[2], false, (this.canvas.screenWidth >> 1) + (this.canvas.screenWidth >> 2), false, 35, this.textColor, this.canvas.screenWidth >> 1, this.canvas.screenWidth);
         } else {
            this.canvas.drawWrappedText(this.items[2], true, (this.canvas.screenWidth >> 1) + (this.canvas.screenWidth >> 2), false, 35, this.textColor, this.canvas.screenWidth >> 1, this.canvas.screenWidth);
         }

         this.canvas.drawWrappedText(this.items[0], false, (this.canvas.screenWidth >> 1) + (this.canvas.screenWidth >> 2), false, (this.itemImage.frameHeight << 1) + 20, this.textColor, 0, this.itemImage.frameWidth << 1);
         if (this.layout == 10) {
            this.canvas.drawWrappedText(this.items[1], false, (this.canvas.screenWidth >> 2) + this.itemImage.frameWidth - (this.itemImage.frameWidth >> 2), false, (this.itemImage.frameHeight << 2) + 20, this.textColor, 0, this.itemImage.frameWidth << 1);
            this.itemImage.drawFrameWithTransform((this.canvas.screenWidth >> 2) + this.itemImage.frameWidth - (this.itemImage.frameWidth >> 2), (this.itemImage.frameHeight << 1) + 20, this.canvas.config.careerWrestler, 2);
         } else {
            this.canvas.drawWrappedText(this.items[1], false, this.canvas.screenWidth >> 2, false, (this.itemImage.frameHeight << 2) + 20, this.textColor, 0, this.itemImage.frameWidth << 1);
            this.itemImage.drawFrameWithTransform(this.canvas.screenWidth >> 2, (this.itemImage.frameHeight << 1) + 20, this.canvas.config.exhibitionWrestler, 2);
         }

         this.itemImage.drawFrameWithTransform((this.canvas.screenWidth >> 1) + (this.canvas.screenWidth >> 2), (this.itemImage.frameHeight << 2) + 20, this.canvas.config.opponentWrestler, 0);
         if (this.layout == 10) {
            if (this.scrollPos > 0) {
               this.scrollPos -= 5;
            }

            if (this.scrollPos < 0) {
               this.scrollPos = 0;
            }

            int fill = 256 - (this.canvas.config.energy - this.scrollPos << 16) / (SaveData.energy_levels[3] << 8);
            graphics.setClip(5, 44 + ((this.bar.frameHeight << 8) * fill >> 16), this.bar.frameWidth, this.bar.frameHeight);
            this.bar.drawFrame(5, 44, 0);
            graphics.setClip(0, 0, this.canvas.screenWidth, this.canvas.screenHeight);
            this.border.drawFrame(1, 25, 0);
            this.canvas.drawCenteredLines(this.canvas.getText(49), 7, 10, 20, 16777215);
         }
         break;
      case 11:
         this.canvas.drawWrappedText(this.items[1], true, 0, false, this.canvas.getFontHeight() << 1, this.textColor, 0, this.canvas.screenWidth);
         this.canvas.drawWrappedText(this.items[0], true, 0, false, this.itemImage.frameHeight + (this.itemImage.frameHeight >> 1) + 15 + (this.canvas.getFontHeight() << 1), this.textColor, 0, this.itemImage.frameWidth << 1);
         this.canvas.drawWrappedText(this.items[2], true, 0, false, this.canvas.contentHeight - this.canvas.getFontHeight() * 3, this.textColor, 5, this.canvas.screenWidth - 5);
         this.itemImage.drawFrameWithTransform(this.canvas.screenWidth >> 1, this.itemImage.frameHeight + (this.canvas.getFontHeight() << 1), this.canvas.config.opponentWrestler, 0);
         break;
      case 12:
         {
            if (this.items != null) {
               String label = this.items[0] + " " + (this.checked ? this.items[2] : this.items[1]);
               this.titleImage.drawFrame(0, this.contentTop + this.canvas.getFontHeight() * 3 - 2, 0);
               if (this.selection == 0) {
                  this.canvas.drawCenteredLines(label, 10, this.contentTop + this.canvas.getFontHeight() * 3, 20, 16777215);
               } else {
                  this.canvas.drawCenteredLines(label, 10, this.contentTop + this.canvas.getFontHeight() * 3, 20, 0);
               }
            }

            if (this.items != null && !this.checked && this.screenId != 39) {
               break;
            }

            for(int channel = 0; channel < 3; ++channel) {
               this.itemImage.drawFrameWithTransform(this.canvas.screenWidth >> 1,
                     (this.canvas.contentHeight >> 1) + 8 * channel
                           + (this.itemImage.frameHeight >> 1) * (channel + 1)
                           + this.titleImage.frameHeight,
                     channel, 0);
               int knobX;
               if (this.signed) {
                  knobX = ((this.offsets[channel] - this.minLevel << 16) / 65536 - 128)
                        * (this.itemImage.frameWidth - this.selector.frameWidth << 8) >> 16;
               } else {
                  knobX = ((this.averages[channel][this.slot] + this.offsets[channel]
                        - this.minLevel << 16)
                        / (this.maxLevel - this.minLevel << 8)
                        - 128)
                        * (this.itemImage.frameWidth - this.selector.frameWidth << 8) >> 16;
               }

               if (this.selection == channel + 1) {
                  this.selector.drawFrameWithTransform(
                        (this.canvas.screenWidth >> 1) + knobX,
                        (this.canvas.contentHeight >> 1) + 8 * channel
                              + (this.itemImage.frameHeight >> 1) * (channel + 1)
                              + this.titleImage.frameHeight,
                        1, 0);
               } else {
                  this.selector.drawFrameWithTransform(
                        (this.canvas.screenWidth >> 1) + knobX,
                        (this.canvas.contentHeight >> 1) + 8 * channel
                              + (this.itemImage.frameHeight >> 1) * (channel + 1)
                              + this.titleImage.frameHeight,
                        0, 0);
               }
            }

            int red;
            if ((red = this.averages[0][this.slot] + this.offsets[0]
                  - (this.signed ? this.baseline[0] : 0)) < 0) {
               red = 0;
            } else if (red > 255) {
               red = 255;
            }

            int green;
            if ((green = this.averages[1][this.slot] + this.offsets[1]
                  - (this.signed ? this.baseline[1] : 0)) < 0) {
               green = 0;
            } else if (green > 255) {
               green = 255;
            }

            int blue;
            if ((blue = this.averages[2][this.slot] + this.offsets[2]
                  - (this.signed ? this.baseline[2] : 0)) < 0) {
               blue = 0;
            } else if (blue > 255) {
               blue = 255;
            }

            graphics.setColor(red, green, blue);
            graphics.fillRect(
                  (this.canvas.screenWidth >> 1) - (this.itemImage.frameWidth >> 2),
                  (this.canvas.contentHeight >> 1)
                        - (this.itemImage.frameHeight >> 1)
                        - this.itemImage.frameHeight + this.titleImage.frameHeight,
                  this.itemImage.frameWidth >> 1,
                  this.itemImage.frameHeight);
            break;
         }
      case 13:
         {
            this.canvas.drawWrappedText(this.items[0], true, 0, false, this.contentLeft, 16777215, 0, this.canvas.screenWidth);
            int legOffset = this.legs.getOffsetY(1, 0);
            this.legs.drawFrame(this.canvas.screenWidth >> 1, this.canvas.contentHeight >> 1, 0);
            this.torso.drawFrame(this.canvas.screenWidth >> 1, (this.canvas.contentHeight >> 1) + legOffset, 0);
            int headX = (this.canvas.screenWidth >> 1) - this.torso.getOffsetX(0, 0) + this.torso.getOffsetX(1, 0);
            int headY = (this.canvas.contentHeight >> 1) - this.torso.getOffsetY(0, 0) + this.torso.getOffsetY(1, 0);
            this.headSprites[this.canvas.config.customHeadSprite - 38].drawFrameWithTransform(headX, headY + legOffset, 0, 0);
            break;
         }
      case 14:
         {
            int legOffset = this.legs.getOffsetY(1, 0);
            this.legs.drawFrame(this.canvas.screenWidth >> 1, this.canvas.contentHeight >> 1, 0);
            this.torso.drawFrame(this.canvas.screenWidth >> 1, (this.canvas.contentHeight >> 1) + legOffset, 0);
            int headX = (this.canvas.screenWidth >> 1) - this.torso.getOffsetX(0, 0) + this.torso.getOffsetX(1, 0);
            int headY = (this.canvas.contentHeight >> 1) - this.torso.getOffsetY(0, 0) + this.torso.getOffsetY(1, 0);
            this.headSprites[this.selection].drawFrameWithTransform(headX, headY + legOffset, 0, 0);
            if (this.selection > 0) {
               this.scrollArrow.drawFrameWithTransform(headX - (this.canvas.screenWidth >> 2), headY + legOffset, 2, 0);
            }

            if (this.selection < 10) {
               this.scrollArrow.drawFrameWithTransform(headX + (this.canvas.screenWidth >> 2), headY + legOffset, 3, 0);
            }
            break;
         }
      case 15:
         {
            int charX = this.canvas.screenWidth - this.font.stringWidth(this.items[0]) >> 1;

            for(int index = 0; index < this.items[0].length(); ++index) {
               if (index > 0) {
                  charX += this.font.stringWidth("" + this.items[0].charAt(index - 1));
               }

               String letter = "" + this.items[0].charAt(index);
               if (index == this.selection) {
                  this.canvas.drawCenteredLines(letter, charX, this.contentLeft, 20, 16777215);
               } else {
                  this.canvas.drawCenteredLines(letter, charX, this.contentLeft, 20, 0);
               }
            }
            break;
         }
      case 16:
         this.canvas.drawWrappedText(this.items[1], true, 0, false, 20, this.textColor, 0, this.canvas.screenWidth);
         this.canvas.drawWrappedText(this.items[0], true, 0, false, this.itemImage.frameHeight + (this.itemImage.frameHeight >> 1) + 15 + this.canvas.getFontHeight() + 25, this.textColor, 0, this.itemImage.frameWidth << 1);
         this.canvas.drawWrappedText(this.items[2], true, 0, false, this.canvas.contentHeight - this.canvas.getFontHeight() * 3, this.textColor, 5, this.canvas.screenWidth - 5);
         this.itemImage.drawFrameWithTransform(this.canvas.screenWidth >> 1, this.itemImage.frameHeight + 10 + 20, this.canvas.config.careerWrestler, 0);
         break;
      default:
         break;
      }

      if (this.canvas.frameCount % 2L == 0L || this.canvas.pending) {
         switch(this.layout) {
         case 0:
         case 4:
            if ((this.layout == 4 ? this.canvas.frameCount : System.currentTimeMillis()) - this.startTime >= this.timeLimit) {
               return 100;
            }

            if (this.canvas.checkKey('\u2000', true)) {
               return 6;
            }
            break;
         case 1:
            if (this.canvas.checkKey('\u0002', false)) {
               if (this.selection > 0) {
                  --this.selection;
                  if (this.screenId == 15) {
                     this.canvas.config.language = (byte)(this.selection + 1);
                     this.openLanguageMenu();
                     this.selection = this.canvas.config.language - 1;
                  }
               }
            } else if (this.canvas.checkKey('\u0080', false)) {
               if (this.selection < this.items.length - 1) {
                  ++this.selection;
                  if (this.screenId == 15) {
                     this.canvas.config.language = (byte)(this.selection + 1);
                     this.openLanguageMenu();
                     this.selection = this.canvas.config.language - 1;
                  }
               }
            } else if (this.canvas.checkKey('\u2000', true)) {
               return 6;
            }

            if (this.selection < this.scrollOffset) {
               this.scrollOffset = this.selection;
            } else if (this.scrollOffset < this.selection - (this.visibleCount - 1)) {
               this.scrollOffset = this.selection - (this.visibleCount - 1);
            }
            break;
         case 2:
            if (this.canvas.checkKey('\u0002', false)) {
               if (this.scrollOffset > 0) {
                  --this.scrollOffset;
               }
            } else if (this.canvas.checkKey('\u0080', false)) {
               if (this.visibleCount + this.scrollOffset < this.items.length) {
                  ++this.scrollOffset;
               }
            } else if (this.canvas.checkKey('\u2000', true)) {
               return 6;
            } else if (this.canvas.checkKey('\u0010', true) || this.canvas.checkKey('\u1000', true)) {
               return 100;
            }
            break;
         case 5:
            if (this.canvas.checkKey('\u0002', false)) {
               if (this.selection >= 0 && this.selection < 4) {
                  if (!this.canvas.config.tierLocked[1]) {
                     this.selection = 5;
                  }
               } else if (this.selection >= 4 && this.selection < 7) {
                  if (!this.canvas.config.tierLocked[2]) {
                     this.selection = 7;
                  }
               } else if (!this.canvas.config.tierLocked[3]) {
                  this.selection = 9;
               }
            }

            if (this.canvas.checkKey('\u0080', false)) {
               if (this.selection == 9) {
                  if (!this.canvas.config.tierLocked[2]) {
                     this.selection = 7;
                  }
               } else if (this.selection == 7 || this.selection == 8) {
                  if (!this.canvas.config.tierLocked[1]) {
                     this.selection = 5;
                  }
               } else if (this.selection >= 4 && this.selection < 7
                     && !this.canvas.config.tierLocked[0]) {
                  this.selection = 1;
               }
            }

            if (this.canvas.checkKey('\b', false)) {
               if (this.selection >= 0 && this.selection < 4) {
                  if (this.selection == 0) {
                     this.selection = 3;
                  } else {
                     --this.selection;
                  }
               } else if (this.selection >= 4 && this.selection < 7) {
                  if (this.selection == 4) {
                     this.selection = 6;
                  } else {
                     --this.selection;
                  }
               } else if (this.selection == 7) {
                  this.selection = 8;
               } else if (this.selection == 8) {
                  this.selection = 7;
               }
            }

            if (this.canvas.checkKey(' ', false)) {
               if (this.selection >= 0 && this.selection < 4) {
                  if (this.selection == 3) {
                     this.selection = 0;
                  } else {
                     ++this.selection;
                  }
               } else if (this.selection >= 4 && this.selection < 7) {
                  if (this.selection == 6) {
                     this.selection = 4;
                  } else {
                     ++this.selection;
                  }
               } else if (this.selection == 7) {
                  this.selection = 8;
               } else if (this.selection == 8) {
                  this.selection = 7;
               }
            }

            if (this.canvas.checkKey('\u2000', true)) {
               return 6;
            }
            break;
         case 6:
            if (this.canvas.checkKey('\u0002', false)) {
               if (this.itemIds.length > 3 && this.selection <= 7) {
                  int saved = this.selection;
                  int target = this.selection + 4;
                  int low = 4;
                  int high = 7;
                  if (this.itemIds.length == 11) {
                     if (this.selection == 6) {
                        --target;
                     }
                  } else if (this.selection == 5) {
                     --target;
                  }

                  if (target >= this.itemIds.length) {
                     target = this.itemIds.length - 1;
                  }

                  if (target >= 8) {
                     low = 8;
                     if (this.itemIds.length == 10) {
                        high = 9;
                     } else {
                        high = 10;
                     }
                  }

                  this.selection = target;
                  if (this.canvas.config.wrestlerLocked[this.itemIds[target]]) {
                     // skip locked entries, falling back to the top row
                     while(this.canvas.config.wrestlerLocked[this.itemIds[target]]) {
                        --target;
                        if (target < low) {
                           target = high;
                        }

                        if (target == this.selection) {
                           if (this.selection == 8) {
                              break;
                           }

                           target = 8;
                           if (!this.canvas.config.wrestlerLocked[this.itemIds[8]]) {
                              break;
                           }

                           this.selection = 8;
                           low = 8;
                           if (this.itemIds.length == 10) {
                              high = 9;
                           } else {
                              high = 10;
                           }
                        }
                     }

                     if (target == this.selection) {
                        this.selection = saved;
                     } else {
                        this.selection = target;
                     }
                  }
               }
            } else if (this.canvas.checkKey('\u0080', false)) {
               if (this.itemIds.length > 3 && this.selection >= 4) {
                  int saved = this.selection;
                  int target = this.selection - 4;
                  if (this.itemIds.length == 11) {
                     if (this.selection == 10) {
                        ++target;
                     }
                  } else if (this.selection == 9 || this.selection == 8) {
                     ++target;
                  }

                  int low = 4;
                  int high = 7;
                  if (this.selection >= 4 && this.selection <= 7) {
                     low = 0;
                     high = 3;
                     this.selection -= 4;
                  }

                  this.selection = target;
                  if (this.canvas.config.wrestlerLocked[this.itemIds[target]]) {
                     // skip locked entries, falling back to the bottom row
                     while(this.canvas.config.wrestlerLocked[this.itemIds[target]]) {
                        ++target;
                        if (target > high) {
                           target = low;
                        }

                        if (target == this.selection) {
                           if (this.selection == 3) {
                              break;
                           }

                           target = 3;
                           if (!this.canvas.config.wrestlerLocked[this.itemIds[3]]) {
                              break;
                           }

                           this.selection = 3;
                           low = 0;
                           high = 3;
                        }
                     }

                     if (target == this.selection) {
                        this.selection = saved;
                     } else {
                        this.selection = target;
                     }
                  }
               }
            } else if (this.canvas.checkKey('\b', false)) {
               int low = 0;
               int high = 3;
               if (3 >= this.itemIds.length) {
                  high = this.itemIds.length - 1;
               }

               if (this.selection >= 4 && this.selection <= 7) {
                  low = 4;
                  high = 7;
               } else if (this.selection >= 8) {
                  low = 8;
                  if (this.itemIds.length == 10) {
                     high = 9;
                  } else {
                     high = 10;
                  }
               }

               int candidate = this.selection;
               if (--candidate < low) {
                  candidate = high;
               }

               while(this.canvas.config.wrestlerLocked[this.itemIds[candidate]] && candidate != this.selection) {
                  --candidate;
                  if (candidate < low) {
                     candidate = high;
                  }
               }

               this.selection = candidate;
            } else if (this.canvas.checkKey(' ', false)) {
               int low = 0;
               int high = 3;
               if (3 >= this.itemIds.length) {
                  high = this.itemIds.length - 1;
               }

               if (this.selection >= 4 && this.selection <= 7) {
                  low = 4;
                  high = 7;
               } else if (this.selection >= 8) {
                  low = 8;
                  if (this.itemIds.length == 10) {
                     high = 9;
                  } else {
                     high = 10;
                  }
               }

               int candidate = this.selection;
               if (++candidate > high) {
                  candidate = low;
               }

               while(this.canvas.config.wrestlerLocked[this.itemIds[candidate]] && candidate != this.selection) {
                  ++candidate;
                  if (candidate > high) {
                     candidate = low;
                  }
               }

               this.selection = candidate;
            } else if (this.canvas.checkKey('\u2000', true)) {
               return 6;
            }
            break;
         case 7:
            if (this.scrollPos == 0) {
               return this.resultCode;
            }
            break;
         case 8:
            if (this.scrollPos == -(this.itemImage.frameWidth + this.visibleCount * 15)) {
               return this.resultCode;
            }
            break;
         case 12:
            if (this.selection >= 1) {
               if (this.canvas.checkKey('\b', false)) {
                  if (this.signed) {
                     if (this.offsets[this.selection - 1] > this.minLevel) {
                        this.offsets[0] -= 5;
                        this.offsets[1] -= 5;
                        this.offsets[2] -= 5;
                     }
                  } else if (this.averages[this.selection - 1][this.slot]
                        + this.offsets[this.selection - 1]
                        > this.minLevel) {
                     this.offsets[this.selection - 1] -= 5;
                  }
               } else if (this.canvas.checkKey(' ', false)) {
                  if (this.signed) {
                     if (this.offsets[this.selection - 1] < this.maxLevel) {
                        this.offsets[0] += 5;
                        this.offsets[1] += 5;
                        this.offsets[2] += 5;
                     }
                  } else if (this.averages[this.selection - 1][this.slot]
                        + this.offsets[this.selection - 1]
                        < this.maxLevel) {
                     this.offsets[this.selection - 1] += 5;
                  }
               }
            } else if (this.canvas.checkKey(' ', false) || this.canvas.checkKey('\b', false)) {
               this.checked = !this.checked;
               boolean wasDirty = this.dirtySlots[this.slot];
               this.dirtySlots[this.slot] = this.checked;
               this.recomputeSlot(this.slot);
               this.dirtySlots[this.slot] = wasDirty;
            }

            if (this.items == null || this.checked || this.screenId == 39) {
               if (this.canvas.checkKey('\u0002', false)) {
                  if (this.items != null && this.selection > 0) {
                     --this.selection;
                  } else if (this.selection > 1) {
                     --this.selection;
                  }
               } else if (this.canvas.checkKey('\u0080', false)
                     && this.selection < 3) {
                  ++this.selection;
               }
            }

            if (this.canvas.checkKey('\u2000', true)) {
               return 6;
            }
            break;
         case 14:
            if (this.canvas.checkKey('\b', false)) {
               if (this.selection > 0) {
                  --this.selection;
               }
            } else if (this.canvas.checkKey(' ', false)) {
               if (this.selection < this.headSprites.length - 1) {
                  ++this.selection;
               }
            } else if (this.canvas.checkKey('\u2000', true)) {
               return 6;
            }
            break;
         case 15:
            if (this.canvas.checkKey('\b', false)) {
               if (this.selection > 0) {
                  --this.selection;
               }
            } else if (this.canvas.checkKey(' ', false)) {
               if (this.selection < this.items[0].length() - 1) {
                  ++this.selection;
               }
            } else if (this.canvas.checkKey('\u0002', false)) {
               if (this.items[0].charAt(this.selection) == '-') {
                  char[] letters = this.items[0].toCharArray();
                  letters[this.selection] = 'A';
                  this.items[0] = new String(letters);
               } else if (this.items[0].charAt(this.selection) == 'Z') {
                  char[] letters = this.items[0].toCharArray();
                  letters[this.selection] = '-';
                  this.items[0] = new String(letters);
               } else if (this.items[0].charAt(this.selection) < 'Z') {
                  char[] letters = this.items[0].toCharArray();
                  letters[this.selection] = (char)(this.items[0].charAt(this.selection) + 1);
                  this.items[0] = new String(letters);
               }
            } else if (this.canvas.checkKey('\u0080', false)) {
               if (this.items[0].charAt(this.selection) == '-') {
                  char[] letters = this.items[0].toCharArray();
                  letters[this.selection] = 'Z';
                  this.items[0] = new String(letters);
               } else if (this.items[0].charAt(this.selection) == 'A') {
                  char[] letters = this.items[0].toCharArray();
                  letters[this.selection] = '-';
                  this.items[0] = new String(letters);
               } else if (this.items[0].charAt(this.selection) > 'A') {
                  char[] letters = this.items[0].toCharArray();
                  letters[this.selection] = (char)(this.items[0].charAt(this.selection) - 1);
                  this.items[0] = new String(letters);
               }
            } else if (this.canvas.checkKey('\u2000', true)) {
               return 6;
            }
            break;
         default:
            break;
         }
      }

      if (this.layout != 7 && this.layout != 8
            && (this.canvas.checkKey('\u0010', true) || this.canvas.checkKey('\u1000', true))) {
         if (this.layout != 2 && this.layout != 15) {
            if (this.layout != 1) {
               if (this.layout == 12) {
                  if (this.signed) {
                     this.accumulated[0][this.slot] += this.offsets[0];
                     this.accumulated[1][this.slot] += this.offsets[1];
                     this.accumulated[2][this.slot] += this.offsets[2];
                     this.accumulated[0][this.slot] -= this.baseline[0];
                     this.accumulated[1][this.slot] -= this.baseline[1];
                     this.accumulated[2][this.slot] -= this.baseline[2];
                  } else {
                     this.accumulated[0][this.slot] += this.offsets[0];
                     this.accumulated[1][this.slot] += this.offsets[1];
                     this.accumulated[2][this.slot] += this.offsets[2];
                  }
               }

               return (byte)(100 + this.selection);
            }

            return (byte)(100 + this.selection);
         }

         return 100;
      }

      return 1;
   }

   private void openLanguageMenu() {
      int[] textIds = new int[]{25, 26, 27, 28, 29};
      if (this.lastState == 9) {
         this.openScrollList(24, textIds, 0, 6, 6);
      } else {
         this.openScrollList(24, textIds, 0, -1, 6);
      }

   }

   private void applyCustomPalette() {
      this.canvas.config.customWrestler = true;

      for(int index = 0; index < this.colorData.length; ++index) {
         this.canvas.config.paletteData[index] = this.colorData[index];
      }

      this.canvas.config.save();
   }

   public final byte update() {
      if (this.layout != 0 && this.layout != 4 && this.canvas.stateCode != 5 && this.canvas.stateCode != 3) {
         try {
            if (this.canvas.audio.currentTrack != 0 && this.screenId != 8 && this.screenId != 26) {
               this.canvas.audio.playSound((byte)0);
            }
         } catch (Exception ignored) {
         }
      }

      if (this.nextState != 1) {
         this.setState(this.nextState);
      }

      switch(this.screenId) {
      case 2:
      case 3:
      case 4:
      case 44:
         if (this.needsInit) {
            if (this.screenId == 2) {
               this.openIntroScreen(1, -1, 3000);
               this.setGradient(8912896, 8912896);
            } else if (this.screenId == 3) {
               this.openIntroScreen(0, -1, 3000);
               this.setGradient(136, 136);
            } else if (this.screenId == 4) {
               this.openIntroScreen(28, -1, 3000);
               this.setGradient(0, 6579300);
            } else {
               this.openIntroScreen(6, 88, 3000);
            }
         }

         this.nextState = this.renderFrame();
         if (this.nextState != 1 && this.nextState != 6) {
            if (this.screenId == 2) {
               this.nextState = 3;
               break;
            }

            if (this.screenId == 3) {
               this.nextState = 4;
               break;
            }

            if (this.screenId == 4) {
               this.nextState = 44;
               break;
            }

            this.nextState = 18;
            if (this.canvas.config.language == 99) {
               this.resultCode = 15;
               this.transitionFrames = 5;
               break;
            }

            this.resultCode = 5;
            this.transitionFrames = 7;
         }
         break;
      case 5:
         if (this.needsInit) {
            this.openScrollList(12, new int[]{13, 14, 15, 16, 17, 18, 1}, 0, 1, 6);
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
         case 106:
            this.nextState = 19;
            this.resultCode = 21;
            this.transitionFrames = 7;
            this.resetScreen(true, 0);
            break;
         case 100:
            this.resetScreen(false, 0);
            this.nextState = 49;
            break;
         case 101:
            this.resetScreen(false, 0);
            if (this.canvas.config.careerWrestler == 99 && !this.canvas.config.customWrestler) {
               this.nextState = 23;
            } else {
               this.nextState = 25;
            }
            break;
         case 102:
            this.resetScreen(true, 0);
            this.nextState = 9;
            break;
         case 103:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 10;
            this.transitionFrames = 7;
            break;
         case 104:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 7;
            this.transitionFrames = 7;
            break;
         case 105:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 20;
            this.transitionFrames = 7;
            break;
         default:
            break;
         }
         break;
      case 6:
         return 4;
      case 7:
      case 10:
      case 20:
         if (this.needsInit) {
            if (this.screenId == 7) {
               this.openTextList(17, this.canvas.getWrappedText(44, 5, this.canvas.screenWidth - 5), -1, 6);
               this.subtitle = this.canvas.getText(92) + " " + this.canvas.getAppProperty("MIDlet-Version");
            } else if (this.screenId == 20) {
               this.openTextList(18, this.canvas.getWrappedText(46, 5, this.canvas.screenWidth - 5), -1, 6);
            } else {
               this.openTextList(16, this.canvas.getWrappedText(45, 5, this.canvas.screenWidth - 5), -1, 6);
            }
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
         case 100:
            if (this.screenId == 10) {
               this.resetScreen(false, 3);
            } else if (this.screenId == 7) {
               this.resetScreen(false, 4);
            } else if (this.screenId == 20) {
               this.resetScreen(false, 5);
            }

            this.nextState = 18;
            this.resultCode = 5;
            this.transitionFrames = 7;
            this.subtitle = null;
            break;
         default:
            break;
         }
         break;
      case 8:
      case 26:
      case 30:
         if (this.needsInit) {
            this.openVsScreen(45);
         }

         if (this.renderFrame() == 100) {
            this.canvas.scenePaused = true;
            if (this.screenId == 8) {
               return 5;
            }

            return 3;
         }
         break;
      case 9:
         if (this.needsInit) {
            this.openScrollList(19, new int[]{20, 21, 22}, 0, 6, 6);
            if (this.canvas.config.soundOn) {
               this.itemStates[1] = 1;
            } else {
               this.itemStates[1] = 2;
            }
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(false, 2);
            this.nextState = 5;
            this.canvas.config.save();
            break;
         case 100:
            this.resetScreen(false, 0);
            this.nextState = 15;
            break;
         case 101:
            this.canvas.config.soundOn = !this.canvas.config.soundOn;
            if (!this.canvas.config.soundOn) {
               this.canvas.audio.stopAll();
               this.itemStates[1] = 2;
            } else {
               this.itemStates[1] = 1;
            }

            this.nextState = 1;
            break;
         case 102:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 22;
            this.transitionFrames = 3;
            break;
         default:
            break;
         }
         break;
      case 11:
         if (this.needsInit) {
            int[] ids = new int[10];
            if (this.canvas.config.customWrestler) {
               for(int index = 0; index < ids.length; ++index) {
                  ids[index] = index + 1;
               }
            } else {
               // every character except the player's own
               for(int index = 0; index <= ids.length; ++index) {
                  if (index < this.canvas.config.careerWrestler) {
                     ids[index] = index;
                  } else if (index > this.canvas.config.careerWrestler) {
                     ids[index - 1] = index;
                  }
               }
            }

            this.openCareerLadder(ids, 50, 6);
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(true, 1);
            this.nextState = 18;
            this.resultCode = 5;
            this.transitionFrames = 7;
            break;
         case 100:
         case 101:
         case 102:
         case 103:
         case 104:
         case 105:
         case 106:
         case 107:
         case 108:
         case 109:
            this.resetScreen(true, 0);
            this.canvas.config.opponentWrestler = (byte)this.itemIds[this.nextState - 100];
            if (this.canvas.config.opponentWrestler == 10) {
               this.nextState = 30;
               break;
            }

            this.nextState = 26;
            break;
         default:
            break;
         }
         break;
      case 12:
      case 13:
      case 14:
         if (this.needsInit) {
            if (this.screenId == 14) {
               int[] ids = new int[10];
               for(int index = 0; index <= ids.length; ++index) {
                  if (index < this.canvas.config.exhibitionWrestler) {
                     ids[index] = index;
                  } else if (index > this.canvas.config.exhibitionWrestler) {
                     ids[index - 1] = index;
                  }
               }

               this.openWrestlerSelect(ids, 50, 6);
               this.selection = 0;
            } else if (this.screenId == 13) {
               this.openWrestlerSelect(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, 0, 6);
            } else {
               this.openWrestlerSelect(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, 0, 6);
            }
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            if (this.screenId == 14) {
               this.resetScreen(false, this.canvas.config.careerWrestler);
               this.nextState = 12;
               break;
            }

            if (this.screenId == 12) {
               this.resetScreen(true, 0);
               this.nextState = 18;
               this.resultCode = 49;
               this.transitionFrames = 2;
               break;
            }

            this.resetScreen(true, 0);
            this.nextState = 18;
            this.resultCode = 23;
            this.transitionFrames = 2;
            break;
         case 100:
         case 101:
         case 102:
         case 103:
         case 104:
         case 105:
         case 106:
         case 107:
         case 108:
         case 109:
         case 110:
            this.resetScreen(true, 0);
            if (this.screenId == 14) {
               this.canvas.config.opponentWrestler = (byte)this.itemIds[this.nextState - 100];
               this.nextState = 8;
            } else if (this.screenId == 12) {
               this.canvas.config.exhibitionWrestler = (byte)this.itemIds[this.nextState - 100];
               this.nextState = 14;
            } else {
               this.canvas.config.careerWrestler = (byte)this.itemIds[this.nextState - 100];
               this.nextState = 11;
            }

            this.canvas.config.save();
            break;
         default:
            break;
         }
         break;
      case 15:
         if (this.needsInit) {
            this.savedLanguage = this.canvas.config.language;
            this.openLanguageMenu();
            if (this.savedLanguage != 99) {
               this.selection = this.savedLanguage - 1;
            } else {
               this.selection = 0;
            }
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(false, 0);
            this.nextState = 9;
            this.canvas.config.language = this.savedLanguage;
            break;
         case 100:
         case 101:
         case 102:
         case 103:
         case 104:
            this.resetScreen(false, 0);
            this.canvas.config.language = (byte)(this.nextState - 100 + 1);
            this.canvas.config.save();
            if (this.lastState == 9) {
               this.nextState = 9;
               break;
            }

            this.nextState = 5;
            break;
         default:
            break;
         }
         break;
      case 16:
      case 17:
      case 46:
         if (this.needsInit) {
            this.openExhibitionResult();
         }

         if (this.renderFrame() == 100) {
            this.resetScreen(false, 0);
            this.nextState = 18;
            this.resultCode = 5;
            this.transitionFrames = 7;
         }
         break;
      case 18:
         if (this.needsInit) {
            this.openSlideIn(6);
         }

         this.nextState = this.renderFrame();
         break;
      case 19:
         if (this.needsInit) {
            this.openSlideOut(4, 6);
         }

         this.nextState = this.renderFrame();
         break;
      case 21:
         if (this.needsInit) {
            this.openTextList(-1, this.canvas.getWrappedText(11, 5, this.canvas.screenWidth - 5), 8, 9);
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(false, 6);
            this.nextState = 18;
            this.resultCode = 5;
            this.transitionFrames = 7;
            break;
         case 100:
            this.resetScreen(true, 0);
            this.nextState = 6;
            break;
         default:
            break;
         }
         break;
      case 22:
         if (this.needsInit) {
            this.openTextList(-1, this.canvas.getWrappedText(23, 5, this.canvas.screenWidth - 5), 8, 9);
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(false, 2);
            this.nextState = 18;
            this.resultCode = 9;
            this.transitionFrames = 3;
            break;
         case 100:
            this.resetScreen(false, 2);
            this.canvas.config.setDefaults();
            this.canvas.config.save();
            this.nextState = 18;
            this.resultCode = 9;
            this.transitionFrames = 3;
            break;
         default:
            break;
         }
         break;
      case 23:
         if (this.needsInit) {
            this.openScrollList(54, new int[]{52, 53}, 0, 6, 6);
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(false, 1);
            this.nextState = 5;
            this.canvas.config.resetProgress();
            this.canvas.config.save();
            break;
         case 100:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 13;
            this.transitionFrames = 2;
            break;
         case 101:
            this.resetScreen(false, 0);
            this.nextState = 31;
            this.canvas.config.customWrestler = false;
            break;
         default:
            break;
         }
         break;
      case 24:
         if (this.needsInit) {
            this.openTextList(-1, this.canvas.getWrappedText(56, 5, this.canvas.screenWidth - 5), 8, 9);
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(false, 1);
            this.nextState = 18;
            this.resultCode = 25;
            this.transitionFrames = 7;
            break;
         case 100:
            this.resetScreen(false, 0);
            this.canvas.config.resetProgress();
            this.canvas.config.save();
            this.nextState = 18;
            this.resultCode = 23;
            this.transitionFrames = 2;
            break;
         default:
            break;
         }
         break;
      case 25:
         if (this.needsInit) {
            this.openScrollList(14, new int[]{55, 54}, 0, 6, 6);
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(false, 1);
            this.nextState = 5;
            break;
         case 100:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 11;
            this.transitionFrames = 2;
            break;
         case 101:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 24;
            this.transitionFrames = 2;
            break;
         default:
            break;
         }
         break;
      case 27:
      case 28:
      case 45:
         if (this.needsInit) {
            this.openCareerResult();
         }

         if (this.renderFrame() == 100) {
            this.resetScreen(false, 0);
            if (this.screenId == 27 && this.canvas.config.wrestlerLocked[this.canvas.config.opponentWrestler]) {
               if (this.canvas.config.opponentWrestler == 10) {
                  this.nextState = 43;
                  break;
               }

               this.nextState = 29;
               this.canvas.config.wrestlerLocked[this.canvas.config.opponentWrestler] = false;
               this.canvas.config.save();
               break;
            }

            if (this.screenId == 27 && this.canvas.config.opponentWrestler == 10) {
               this.nextState = 43;
               break;
            }

            this.nextState = 11;
         }
         break;
      case 29:
         if (this.needsInit) {
            this.openUnlockNotice();
         }

         if (this.renderFrame() == 100) {
            this.resetScreen(false, 0);
            // after the career-complete screen the career is reset, so there is no ladder to show
            if (this.lastState == 43) {
               this.nextState = 5;
               break;
            }

            this.nextState = 11;
         }
         break;
      case 31:
         if (this.needsInit) {
            this.openScrollList(53, new int[]{84, 83, 70, 71, 72, 76, 80, 81}, 0, 6, -1);
            if (!this.canvas.config.customWrestler) {
               this.colorData = new byte[this.canvas.config.paletteData.length];

               for(int index = 0; index < this.colorData.length; ++index) {
                  this.colorData[index] = this.canvas.config.paletteData[index];
               }

               for(int shade = 0; shade < 10; ++shade) {
                  int target = this.canvas.config.paletteOffset + (this.slotOffsets[3] + shade) * 3;
                  int source = this.canvas.config.paletteOffset + (this.slotOffsets[2] + shade) * 3;
                  this.canvas.config.paletteData[target] = addClamped(this.canvas.config.paletteData[source], 0);
                  this.canvas.config.paletteData[target + 2] = addClamped(this.canvas.config.paletteData[source + 2], 0);
                  this.canvas.config.paletteData[target + 1] = addClamped(this.canvas.config.paletteData[source + 1], 0);
                  int otherTarget = this.canvas.config.paletteOffset + (this.slotOffsets[1] + shade) * 3;
                  int otherSource = this.canvas.config.paletteOffset + (this.slotOffsets[6] + shade) * 3;
                  this.canvas.config.paletteData[otherTarget] = addClamped(this.canvas.config.paletteData[otherSource], 0);
                  this.canvas.config.paletteData[otherTarget + 2] = addClamped(this.canvas.config.paletteData[otherSource + 2], 0);
                  this.canvas.config.paletteData[otherTarget + 1] = addClamped(this.canvas.config.paletteData[otherSource + 1], 0);
               }

               this.accumulated = new int[3][7];

               for(int index = 0; index < 7; ++index) {
                  this.accumulated[0][index] = 0;
                  this.accumulated[1][index] = 0;
                  this.accumulated[2][index] = 0;
               }

               this.baseline = new int[3];
               this.baseline[0] = 0;
               this.baseline[1] = 0;
               this.baseline[2] = 0;
               this.signed = false;
               this.dirtySlots = new boolean[7];

               for(int index = 0; index < 7; ++index) {
                  this.dirtySlots[index] = false;
               }

               for(int index = 0; index < 7; ++index) {
                  this.recomputeSlot(index);
               }

               this.loadSprites();
               this.canvas.config.customWrestler = true;
               this.averages = new int[3][7];

               for(int index = 0; index < 7; ++index) {
                  for(int shade = 0; shade < 10; ++shade) {
                     int offset = this.canvas.config.paletteOffset + (this.slotOffsets[index] + shade) * 3;
                     this.averages[0][index] += this.colorData[offset] & 255;
                     this.averages[1][index] += this.colorData[offset + 1] & 255;
                     this.averages[2][index] += this.colorData[offset + 2] & 255;
                  }

                  this.averages[0][index] /= 10;
                  this.averages[1][index] /= 10;
                  this.averages[2][index] /= 10;
               }
            }
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(false, 1);
            this.nextState = 23;
            this.canvas.config.customWrestler = false;
            break;
         case 100:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 11;
            this.transitionFrames = 8;
            this.applyCustomPalette();
            break;
         case 101:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 32;
            this.transitionFrames = 8;
            break;
         case 102:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 33;
            this.transitionFrames = 8;
            break;
         case 103:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 34;
            this.transitionFrames = 8;
            break;
         case 104:
            this.resetScreen(false, 0);
            this.nextState = 35;
            break;
         case 105:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 39;
            this.transitionFrames = 8;
            break;
         case 106:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 40;
            this.transitionFrames = 8;
            break;
         case 107:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 41;
            this.transitionFrames = 8;
            break;
         default:
            break;
         }
         break;
      case 32:
         if (this.needsInit) {
            this.openPreview(83, 7, -1);
         }

         this.nextState = this.renderFrame();
         if (this.nextState == 100) {
            this.resetScreen(true, 1);
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
         }
         break;
      case 33:
         if (this.needsInit) {
            this.openColorMenu(70, null, (byte)0, true, 7, 10);
            this.offsets[0] = this.baseline[0];
            this.offsets[1] = this.baseline[1];
            this.offsets[2] = this.baseline[2];
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(true, 2);
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 101:
         case 102:
         case 103:
            this.resetScreen(true, 2);
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            this.recomputeSlot(this.slot);
            this.baseline[0] = this.offsets[0];
            this.baseline[1] = this.offsets[1];
            this.baseline[2] = this.offsets[2];
            break;
         default:
            break;
         }
         break;
      case 34:
         if (this.needsInit) {
            this.resetScreen(true, 0);
            this.layout = 14;
            this.font = Font.getFont(0, 0, 8);
            this.textColor = 16777215;
            this.title = this.canvas.getText(71);
            this.contentTop = this.canvas.getFontHeight();
            this.loadSprites();
            this.gradientStart = 0;
            this.gradientEnd = 6579300;
            this.gradientHeight = this.canvas.screenHeight / 5;
            this.gradientStep = (this.gradientEnd - this.gradientStart) / this.gradientHeight << 1;
            this.canvas.setText(7, 10, 16777215, 0);
            this.selection = this.canvas.config.customHeadSprite - 38;
            this.needsInit = false;
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(true, 3);
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 100:
            this.resetScreen(true, 3);
            this.canvas.config.customHeadSprite = (byte)(38 + this.nextState - 100);
            this.canvas.config.customHeadOffset = 849;
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 101:
            this.resetScreen(true, 3);
            this.canvas.config.customHeadSprite = (byte)(38 + this.nextState - 100);
            this.canvas.config.customHeadOffset = 1502;
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 102:
            this.resetScreen(true, 3);
            this.canvas.config.customHeadSprite = (byte)(38 + this.nextState - 100);
            this.canvas.config.customHeadOffset = 1294;
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 103:
            this.resetScreen(true, 3);
            this.canvas.config.customHeadSprite = (byte)(38 + this.nextState - 100);
            this.canvas.config.customHeadOffset = 1061;
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 104:
            this.resetScreen(true, 3);
            this.canvas.config.customHeadSprite = (byte)(38 + this.nextState - 100);
            this.canvas.config.customHeadOffset = 220;
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 105:
            this.resetScreen(true, 3);
            this.canvas.config.customHeadSprite = (byte)(38 + this.nextState - 100);
            this.canvas.config.customHeadOffset = 4;
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 106:
            this.resetScreen(true, 3);
            this.canvas.config.customHeadSprite = (byte)(38 + this.nextState - 100);
            this.canvas.config.customHeadOffset = 646;
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 107:
            this.resetScreen(true, 3);
            this.canvas.config.customHeadSprite = (byte)(38 + this.nextState - 100);
            this.canvas.config.customHeadOffset = 436;
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 108:
            this.resetScreen(true, 3);
            this.canvas.config.customHeadSprite = (byte)(38 + this.nextState - 100);
            this.canvas.config.customHeadOffset = 1717;
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 109:
            this.resetScreen(true, 3);
            this.canvas.config.customHeadSprite = (byte)(38 + this.nextState - 100);
            this.canvas.config.customHeadOffset = 1936;
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 110:
            this.resetScreen(true, 3);
            this.canvas.config.customHeadSprite = (byte)(38 + this.nextState - 100);
            this.canvas.config.customHeadOffset = 2152;
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         default:
            break;
         }
         break;
      case 35:
         if (this.needsInit) {
            this.openScrollList(53, new int[]{73, 74, 75}, 0, 6, -1);
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(false, 3);
            this.nextState = 31;
            break;
         case 100:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 36;
            this.transitionFrames = 3;
            break;
         case 101:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 37;
            this.transitionFrames = 3;
            break;
         case 102:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 38;
            this.transitionFrames = 3;
            break;
         default:
            break;
         }
         break;
      case 36:
      case 37:
      case 38:
         if (this.needsInit) {
            int[] textIds = {85, 4, 3};
            switch(this.screenId) {
            case 36:
               this.openColorMenu(73, textIds, (byte)1, false, 7, 10);
               break;
            case 37:
               this.openColorMenu(74, textIds, (byte)6, false, 7, 10);
               break;
            case 38:
               this.openColorMenu(75, textIds, (byte)4, false, 7, 10);
               break;
            default:
               break;
            }
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(true, 2);
            this.nextState = 18;
            this.resultCode = 35;
            this.transitionFrames = 3;
            this.recomputeSlot(this.slot);
            break;
         case 100:
         case 101:
         case 102:
         case 103:
            this.resetScreen(true, 2);
            this.nextState = 18;
            this.resultCode = 35;
            this.transitionFrames = 3;
            this.dirtySlots[this.slot] = this.checked;
            this.recomputeSlot(this.slot);
            break;
         default:
            break;
         }
         break;
      case 39:
         if (this.needsInit) {
            this.openColorMenu(76, new int[]{77, 78, 79}, (byte)2, false, 7, 10);
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(true, 5);
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 100:
         case 101:
         case 102:
         case 103:
            this.resetScreen(true, 5);
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            this.dirtySlots[2] = this.checked;
            this.dirtySlots[3] = this.checked;
            this.accumulated[0][3] = this.accumulated[0][2];
            this.accumulated[1][3] = this.accumulated[1][2];
            this.accumulated[2][3] = this.accumulated[2][2];
            this.recomputeSlot(2);
            this.recomputeSlot(3);
            break;
         default:
            break;
         }
         break;
      case 40:
         if (this.needsInit) {
            this.openColorMenu(80, null, (byte)5, false, 7, 10);
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(true, 6);
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 101:
         case 102:
         case 103:
            this.resetScreen(true, 6);
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            this.recomputeSlot(this.slot);
            break;
         default:
            break;
         }
         break;
      case 41:
         if (this.needsInit) {
            this.resetScreen(true, 0);
            this.layout = 15;
            this.font = Font.getFont(0, 0, 8);
            this.textColor = 16777215;
            this.title = this.canvas.getText(82);
            this.contentTop = this.canvas.getFontHeight();
            this.contentLeft = this.canvas.contentHeight >> 1;
            this.items = new String[1];
            this.items[0] = this.canvas.config.playerName.replace(' ', '-');
            if (this.items[0].length() < 6) {
               // pad the name to six editable positions
               for(int length = this.items[0].length(); length < 6; ++length) {
                  this.items[0] = this.items[0] + '-';
               }
            }

            this.gradientStart = 0;
            this.gradientEnd = 6579300;
            this.gradientHeight = this.canvas.screenHeight / 5;
            this.gradientStep = (this.gradientEnd - this.gradientStart) / this.gradientHeight << 1;
            this.canvas.setText(7, 10, 16777215, 0);
            this.selection = 0;
            this.needsInit = false;
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(true, 7);
            this.nextState = 18;
            this.resultCode = 31;
            this.transitionFrames = 8;
            break;
         case 100:
            {
               StringBuffer name = new StringBuffer();

               for(int index = 0; index < this.items[0].length(); ++index) {
                  if (this.items[0].charAt(index) == '-') {
                     name.append(' ');
                  } else {
                     name.append(this.items[0].charAt(index));
                  }
               }

               this.canvas.config.playerName = name.toString().trim();
               this.resetScreen(true, 7);
               this.nextState = 18;
               this.resultCode = 31;
               this.transitionFrames = 8;
               break;
            }
         default:
            break;
         }
         break;
      case 43:
         if (this.needsInit) {
            this.openCareerComplete();
         }

         if (this.renderFrame() == 100) {
            this.resetScreen(false, 0);
            if (!this.canvas.config.wrestlerLocked[this.canvas.config.opponentWrestler]) {
               this.nextState = 5;
            } else {
               this.nextState = 29;
               this.canvas.config.wrestlerLocked[this.canvas.config.opponentWrestler] = false;
            }

            this.canvas.config.resetProgress();
            this.canvas.config.save();
         }
         break;
      case 47:
      case 48:
         if (this.needsInit) {
            if (this.screenId == 48) {
               int[] ids = new int[2];
               switch(this.canvas.config.exhibitionWrestler) {
               case 11:
                  ids[0] = 13;
                  ids[1] = 12;
                  break;
               case 12:
                  ids[0] = 11;
                  ids[1] = 13;
                  break;
               case 13:
                  ids[0] = 11;
                  ids[1] = 12;
                  break;
               default:
                  break;
               }

               this.openWrestlerSelect(ids, 50, 6);
               this.selection = 0;
            } else {
               this.openWrestlerSelect(new int[]{11, 12, 13}, 0, 6);
               this.selection = 0;
            }
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            if (this.screenId == 48) {
               this.resetScreen(false, this.canvas.config.careerWrestler);
               this.nextState = 47;
               break;
            }

            this.resetScreen(true, 1);
            this.nextState = 18;
            this.resultCode = 49;
            this.transitionFrames = 2;
            break;
         case 100:
         case 101:
         case 102:
            this.resetScreen(true, 0);
            if (this.screenId == 48) {
               this.canvas.config.opponentWrestler = (byte)this.itemIds[this.nextState - 100];
               this.nextState = 8;
               break;
            }

            if (this.screenId == 47) {
               this.canvas.config.exhibitionWrestler = (byte)this.itemIds[this.nextState - 100];
               this.nextState = 48;
            }
            break;
         default:
            break;
         }
         break;
      case 49:
         if (this.needsInit) {
            this.openScrollList(89, new int[]{90, 91}, 0, 6, 6);
         }

         this.nextState = this.renderFrame();
         switch(this.nextState) {
         case 6:
            this.resetScreen(false, 0);
            this.nextState = 5;
            break;
         case 100:
            this.resetScreen(true, 0);
            this.nextState = 19;
            this.resultCode = 12;
            this.transitionFrames = 2;
            break;
         case 101:
            this.resetScreen(false, 0);
            this.nextState = 19;
            this.resultCode = 47;
            this.transitionFrames = 2;
            break;
         default:
            break;
         }
         break;
      default:
         break;
      }

      return 1;
   }

   private void recomputeSlot(int slotIndex) {
      switch(slotIndex) {
      case 0:
         for(int shade = 0; shade < 10; ++shade) {
            int offset = this.canvas.config.paletteOffset + (this.slotOffsets[slotIndex] + shade) * 3;
            this.colorData[offset] = addClamped(this.canvas.config.paletteData[offset], this.accumulated[0][slotIndex]);
            this.colorData[offset + 2] = addClamped(this.canvas.config.paletteData[offset + 2], this.accumulated[2][slotIndex]);
            this.colorData[offset + 1] = addClamped(this.canvas.config.paletteData[offset + 1], this.accumulated[1][slotIndex]);
            int extraOffset = this.canvas.config.paletteOffset + (182 + shade) * 3;
            this.colorData[extraOffset] = addClamped(this.canvas.config.paletteData[extraOffset], this.accumulated[0][slotIndex]);
            this.colorData[extraOffset + 2] = addClamped(this.canvas.config.paletteData[extraOffset + 2], this.accumulated[2][slotIndex]);
            this.colorData[extraOffset + 1] = addClamped(this.canvas.config.paletteData[extraOffset + 1], this.accumulated[1][slotIndex]);
         }

         // slots that follow slot 0 until edited on their own
         if (!this.dirtySlots[1]) {
            this.recomputeSlot(1);
         }

         if (!this.dirtySlots[3]) {
            this.recomputeSlot(3);
         }

         if (!this.dirtySlots[4]) {
            this.recomputeSlot(4);
         }

         if (!this.dirtySlots[6]) {
            this.recomputeSlot(6);
         }
         // falls through: slot 0 gets its own offsets applied once more
      case 2:
      case 5:
         for(int shade = 0; shade < 10; ++shade) {
            int offset = this.canvas.config.paletteOffset + (this.slotOffsets[slotIndex] + shade) * 3;
            this.colorData[offset] = addClamped(this.canvas.config.paletteData[offset], this.accumulated[0][slotIndex]);
            this.colorData[offset + 2] = addClamped(this.canvas.config.paletteData[offset + 2], this.accumulated[2][slotIndex]);
            this.colorData[offset + 1] = addClamped(this.canvas.config.paletteData[offset + 1], this.accumulated[1][slotIndex]);
         }
         break;
      case 1:
      case 3:
      case 4:
      case 6:
         if (!this.dirtySlots[slotIndex]) {
            for(int shade = 0; shade < 10; ++shade) {
               int source = this.canvas.config.paletteOffset + (this.slotOffsets[0] + shade) * 3;
               int target = this.canvas.config.paletteOffset + (this.slotOffsets[slotIndex] + shade) * 3;
               this.colorData[target] = addClamped(this.canvas.config.paletteData[source], this.accumulated[0][0]);
               this.colorData[target + 2] = addClamped(this.canvas.config.paletteData[source + 2], this.accumulated[2][0]);
               this.colorData[target + 1] = addClamped(this.canvas.config.paletteData[source + 1], this.accumulated[1][0]);
            }
         } else {
            for(int shade = 0; shade < 10; ++shade) {
               int offset = this.canvas.config.paletteOffset + (this.slotOffsets[slotIndex] + shade) * 3;
               this.colorData[offset] = addClamped(this.canvas.config.paletteData[offset], this.accumulated[0][slotIndex]);
               this.colorData[offset + 2] = addClamped(this.canvas.config.paletteData[offset + 2], this.accumulated[2][slotIndex]);
               this.colorData[offset + 1] = addClamped(this.canvas.config.paletteData[offset + 1], this.accumulated[1][slotIndex]);
            }
         }
         break;
      default:
         break;
      }

      this.averages = new int[3][7];

      for(int index = 0; index < 7; ++index) {
         for(int shade = 0; shade < 10; ++shade) {
            int offset = this.canvas.config.paletteOffset + (this.slotOffsets[index] + shade) * 3;
            this.averages[0][index] += this.colorData[offset] & 255;
            this.averages[1][index] += this.colorData[offset + 1] & 255;
            this.averages[2][index] += this.colorData[offset + 2] & 255;
         }

         this.averages[0][index] /= 10;
         this.averages[1][index] /= 10;
         this.averages[2][index] /= 10;
      }

      // CRC-32 over the palette chunk, stored big-endian after its 768 bytes
      long[] table = new long[256];

      for(int index = 0; index < 256; ++index) {
         long value = index;

         for(int bit = 0; bit < 8; ++bit) {
            if ((value & 1L) == 1L) {
               value = 0xedb88320L ^ value >> 1;
            } else {
               value >>= 1;
            }
         }

         table[index] = value;
      }

      long crc = 4294967295L;

      for(int index = 0; index < 772; ++index) {
         int offset = this.canvas.config.paletteOffset + index - 4;
         crc = crc >> 8 ^ table[(int)((crc ^ this.colorData[offset]) & 0xffL)];
      }

      long checksum = ~crc;
      int checksumOffset = this.canvas.config.paletteOffset + 768;
      this.colorData[checksumOffset + 3] = (byte)(checksum & 0xffL);
      this.colorData[checksumOffset + 2] = (byte)(checksum >>> 8 & 0xffL);
      this.colorData[checksumOffset + 1] = (byte)(checksum >>> 16 & 0xffL);
      this.colorData[checksumOffset] = (byte)(checksum >>> 24 & 0xffL);
   }
}
