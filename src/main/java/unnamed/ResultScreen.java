/*
 * Lays out, animates and draws the quiz result and question screens, keeping all their state in
 * static fields that every caller shares. layoutPage wraps a slide's text into pages or altPages,
 * and drawPage then draws the dialogue panel or the question page from those arrays. On the
 * question page, drawAnimatedPanel runs a three-phase entry animation and starts the countdown
 * timer when it ends. drawTimer both draws and ticks the clock, so each call also moves the
 * countdown on. resetFlags or resetAll must run before a new round, because the animation and
 * timer fields are only reset there.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ResultScreen {
  /**
   * Entry animation phase advanced by drawAnimatedPanel: 0 drops the bottom panel and lowers the
   * top one, 1 bounces the top panel, 2 slides the options in.
   */
  public static int animPhase = 0;

  public static int dropOffset = 0;

  /**
   * Bottom panel height plus the label tab height; with a 16 px font this is 42 + 21 = 63.
   */
  public static int dropTarget = 2 * GameCanvas.font.getHeight() + 10
      + (GameCanvas.font.getHeight() + 5);

  /**
   * X of the options box; it starts off screen to the left and reaches 0 in two steps of 80.
   */
  public static int slideX = -156;

  public static int topPanelY = -113;

  public static boolean animDone = false;

  /**
   * Highlighted option row; each row is 32 px tall.
   */
  public static int selectedIndex = 0;


  public static boolean passed = false;// 记录是否过关

  public static boolean timeUp = false;// 是计时结束标志位

  /**
   * Set together with timeUp; the stamp shows while either flag is true.
   */
  public static boolean timeUpLatched = false;

  public static boolean timerRunning = false;

  public static boolean stampShown = false;// 结果章图已显示

  /**
   * 0 draws the animated question panel; any other value draws the settled static layout.
   */
  public static int displayMode = 0;

  /**
   * Frames counted in drawScoreboard before the moving image starts to move.
   */
  public static int waitTicks = 0;

  // 位移参数
  public static int shiftX = 0; // X坐标位移值

  public static int shiftY = 0; // Y位移值

  public static boolean moveFinished = false;// 位移部分是否结束

  public static boolean frameReverse = false; // 帧方向标志 false=正向 true=反向

  public static int frameIndex = 6;

  public static int scrollY1 = 0;

  public static int scrollY2 = -220;

  /**
   * Frames since the last one-second step of drawTimer; a second passes every 21 timer draws.
   */
  public static int tickCounter = 0;

  // 时间限制参数
  public static int minutes; // 剩余分钟

  public static int seconds; // 剩余秒钟

  /**
   * Extra vertical offset added to every text row in the text-drawing methods.
   */
  public static int textOffsetY = 0;

  /**
   * Page shown by drawTextPage and drawWrappedText; drawAltTextPage also uses it for its row
   * count.
   */
  public static int pageIndex = 0;

  public static int altPageIndex = 0;

  public static String[] lines;

  public static String[][] pages;

  public static String[][] altPages;

  /**
   * Both cases wrap into a box 202 wide and panelH - 6 tall; with a 16 px font that is 36 px, so 3
   * * 16 > 36 gives two lines per page.
   */
  public static void layoutPage(Slide res) {
    int panelH = 2 * GameCanvas.font.getHeight() + 10;
    int innerY = panelH - 4;

    switch (res.mode) {
      case 0:
        layoutText(res.text, GameCanvas.font, 202, innerY - 2);
        break;
      case 1:
        layoutAltText(res.altText, GameCanvas.font, 202, innerY - 2);
        break;
    }
  }

  /**
   * Only mode 0 releases the stamp images and image 27.
   */
  public static void releaseQuestionImages(Slide res) {
    // Image 27 is released only when stampImages is non-null.
    switch (res.mode) {
      case 0:
        if (Resources.stampImages != null) {
          // 释放章图
          GameCanvas.releaseImages(Resources.stampImages);
          GameCanvas.releaseImageAt(27);
        }
        break;

    }
  }

  /**
   * Modes other than 0 and 1 draw nothing.
   */
  public static void drawPage(Graphics graphics, Slide res) {
    graphics.setColor(0xFFFFFF);
    switch (res.mode) {
      case 0:
        graphics.setColor(0xFFFFFF);
        drawDialoguePage(graphics, res);
        return;
      case 1:
        graphics.setColor(0xFFFFFF);
        drawQuestionPage(graphics, res);
        return;
    }
  }

  /**
   * Draws the bottom-anchored text panel with a label tab over its left end, on the scene or quiz
   * background depending on whether the game state is 13.
   */
  private static void drawDialoguePage(Graphics graphics, Slide res) {
    int panelH = 2 * GameCanvas.font.getHeight() + 10;// 指示面板高度
    int innerY = panelH - 4;
    // Top of the bottom panel, so that the panel ends at the 208 px screen edge.
    int y2 = 208 - panelH;
    graphics.setClip(0, 0, 208, 208);

    if (GameCanvas.getInstance().state == 13) {
      drawBackground(graphics);
    } else {
      graphics.drawImage(GameCanvas.getImage(Resources.quizBackgroundImages[0]), 0,
          0, 0);
    }
    GameCanvas.fillFramed(graphics, 0, y2 - 3, 208, innerY + 4, 0, 0xF9BE00);
    int y3 = GameCanvas.font.getHeight() + 2;
    // The tab is the label width plus 7 px wide and sits just above the panel.
    GameCanvas.fillFramed(graphics, 0, y2 - y3 - 3,
        GameCanvas.font.stringWidth(res.label) + 4 + 3, y3 + 3, 0, 0xF9BE00);
    drawTextPage(graphics, 0, 5, y2 + 1, 202, innerY - 2);
    // Drawn in colour 0, which drawTextPage left set.
    graphics.drawString(res.label, 4, y2 - y3 - 1, 0);// 指示面板标题
  }

  /**
   * Puts the entry animation back at its start; it must run before drawAnimatedPanel animates
   * again.
   */
  public static void resetState() {
    animPhase = 0;
    dropOffset = 0;
    dropTarget = 2 * GameCanvas.font.getHeight() + 10
        + (GameCanvas.font.getHeight() + 5);
    slideX = -156;
    topPanelY = -113;
  }

  /**
   * Draws the question layout with panels offset by the animation fields, then moves those fields
   * one step, so the motion appears on the next frame.
   */
  public static void drawAnimatedPanel(Graphics graphics, Slide res) {

    int panelH = 2 * GameCanvas.font.getHeight() + 10;// 顶部面板高度
    int innerY = panelH - 4;
    int y1 = panelH + 4;// 选项竖排y坐标起点
    // Centres image 27 vertically within the top panel's height.
    int arrowY = (panelH >> 1) - (GameCanvas.getImage(27).getHeight() >> 1);// 章图绘制的y值计算
    int arrowWidth = GameCanvas.getImage(27).getWidth();
    int arrowHeight = GameCanvas.getImage(27).getHeight();
    int timerW = 4 * GameCanvas.charWidth;
    int timerH = GameCanvas.lineHeight;
    GameCanvas.fillFramed(graphics, 208 - timerW - 5, 208 - timerH - 5, timerW, timerH + 2, 0,
        0xF9BE00);
    graphics.setColor(0);
    // Also ticks the countdown, although the timer only runs once the animation has set
    // timerRunning.
    drawTimer(graphics, 198, 203, Graphics.RIGHT | Graphics.BOTTOM);
    graphics.setColor(0xFFFFFF);// 设置全局rgb
    int y2 = 208 - panelH;
    int innerH = panelH - 4;
    // As dropOffset grows, this panel moves down off the bottom of the screen.
    GameCanvas.fillFramed(graphics, 0, y2 - 3 + dropOffset, 208, innerH + 4, 0,
        0xF9BE00);
    int y3 = GameCanvas.font.getHeight() + 2;
    int stringW = GameCanvas.font.stringWidth(res.label) + 4;
    GameCanvas.fillFramed(graphics, 0, y2 - y3 - 3 + dropOffset, stringW + 3, y3 + 3,
        0, 0xF9BE00);
    drawTextPage(graphics, 0, 5, y2 + 1 + dropOffset, 202, innerH - 2);
    graphics.drawString(res.label, 4, y2 - y3 - 1 + dropOffset, 0);// 指示面板标题
    GameCanvas.fillFramed(graphics, 0, topPanelY, 208, innerY + 4, 0, 0xF9BE00);
    drawAltTextPage(graphics, 0, 5, topPanelY + 4, 202, innerY - 2);
    GameCanvas.drawRegion(graphics, GameCanvas.getImage(27), arrowWidth, arrowHeight, 4, arrowY, 2);
    GameCanvas.drawRegion(graphics, GameCanvas.getImage(27), arrowWidth, arrowHeight,
        208 - arrowWidth, arrowY, 0);
    // Highlight box behind the selected option; it moves with slideX.
    GameCanvas.fillFramed(graphics, slideX, y1 + selectedIndex * 32, 103, 32, 0,
        0xF9BE00);
    for (int option = 0; option < 3; option++) {
      drawWrappedText(graphics, res.options[option], GameCanvas.font, 0x2B2B7D,
          0x4FFFF0, slideX + 3 + 2, y1 + option * 32 + 5, 135, 100);
    }

    if (animPhase == 0) {
      // GameCanvas.animTicks is a shared counter, so where each step lands depends on its current
      // value.
      if (GameCanvas.animTicks++ % 3 == 0)
        dropOffset += 20;
      // With dropTarget 63 and steps of 20, dropOffset runs 20, 40, 60, then 80, which is clamped
      // to 63. From then on topPanelY rises 50 per frame: -63, -13, 37, which is clamped to 0.
      if (dropOffset >= dropTarget) {
        dropOffset = dropTarget;
        topPanelY += 50;
      }
      if (topPanelY >= 0) {
        topPanelY = 0;
        animPhase = 1;
        return;
      }
    } else if (animPhase == 1) {
      // The bounce ends on the first frame it is at or below 0 again. If animTicks%10 is already 5
      // or more, it ends at once.
      if (GameCanvas.animTicks++ % 10 < 5)
        topPanelY -= 10;
      else
        topPanelY += 10;
      if (topPanelY >= 0) {
        topPanelY = 0;
        animPhase = 2;
        return;
      }
    } else if (animPhase == 2) {
      // slideX runs -156, -76, 4, which is clamped to 0, so the options settle after two moving
      // frames.
      if (GameCanvas.animTicks++ % 2 == 0)
        slideX += 80;
      if (slideX >= 0) {
        slideX = 0;
        animDone = true;
        // 开启计时器
        timerRunning = true;
      }
    }
  }

  /**
   * Resets result, timer and animation flags for a new round; minutes and seconds are left for
   * setTimeLimit.
   */
  public static void resetFlags() {
    // 重置标志位
    passed = false;
    timeUp = false;
    timeUpLatched = false;
    stampShown = false;
    timerRunning = false;
    resetState();

    displayMode = 0;
    shiftX = 0;
    shiftY = 0;
    waitTicks = 0;
    moveFinished = false;

    // 重置动画参数
    frameReverse = false;
    frameIndex = 6;
    scrollY1 = 0;
    // The second scrolling strip restarts 288 px above the top of the screen.
    scrollY2 = -288;
  }

  /**
   * Draws the question page, either animated or settled, and stamps the pass or fail image in the
   * centre once time is up.
   */
  private static void drawQuestionPage(Graphics graphics, Slide res) {
		graphics.setClip(0, 0, 208, 208);

		if (GameCanvas.getInstance().state == 13) {
			drawBackground(graphics);
		} else {
			graphics.drawImage(GameCanvas.getImage(Resources.quizBackgroundImages[0]), 0, 0, 0);
		}

		int panelH = 2 * GameCanvas.font.getHeight() + 10;
		int innerY = panelH - 4;
		// Options start 1 px higher here than in the animated layout.
		int y1 = panelH + 3;// 选项竖排y坐标起点
		int arrowY = (panelH >> 1) - (GameCanvas.getImage(27).getHeight() >> 1);// 章图绘制的y值计算
		int arrowWidth = GameCanvas.getImage(27).getWidth();
		int arrowHeight = GameCanvas.getImage(27).getHeight();
		int timerW = 4 * GameCanvas.charWidth;
		int timerH = GameCanvas.lineHeight;
		// Either branch draws the timer, so the countdown keeps ticking in both display modes.
		if (displayMode == 0) {
			drawAnimatedPanel(graphics, res);
		} else {
			graphics.drawString("" + res.caption, 0, 30, 0);
			GameCanvas.fillFramed(graphics, 0, 0, 208, innerY + 4, 0, 0xF9BE00);
			drawAltTextPage(graphics, 0, 5, 4, 202, innerY - 2);
			GameCanvas.drawRegion(graphics, GameCanvas.getImage(27), arrowWidth, arrowHeight, 4, arrowY, 2);
			GameCanvas.drawRegion(graphics, GameCanvas.getImage(27), arrowWidth, arrowHeight,
					208 - arrowWidth, arrowY, 0);
			GameCanvas.fillFramed(graphics, 208 - timerW - 5, 208 - timerH - 5, timerW, timerH + 2, 0,
					0xF9BE00);
			graphics.setColor(0);
			drawTimer(graphics, 198, 203, Graphics.RIGHT | Graphics.BOTTOM);
			GameCanvas.fillFramed(graphics, slideX, y1 + selectedIndex * 32, 103, 32, 0,
					0xF9BE00);
			for (int option = 0; option < 3; option++) {
				drawWrappedText(graphics, res.options[option], GameCanvas.font, 0x2B2B7D,
						0x4FFFF0, 10, y1 + option * 32 + 5, 135, 100);
			}
		}

		// Anchor 3 centres the stamp at (104, 104); stamp 0 is used when passed is true, stamp 1
		// otherwise.
		if (timeUp || timeUpLatched) {
			if (passed) {
				stampShown = true;
				graphics.drawImage(GameCanvas.getImage(Resources.stampImages[0]),104, 104, 3);
			} else {
				stampShown = true;
				graphics.drawImage(GameCanvas.getImage(Resources.stampImages[1]),104, 104, 3);
			}
		}
  }

  private static void drawBackground(Graphics graphics) {
    graphics.drawImage(GameCanvas.getImage(Resources.sceneImages[0]), 0, 0, 0);
  }

  /**
   * Calls getImage for every result image before drawScoreboard needs them.
   */
  public static void preloadImages() {
    for (int index = 0; index < Resources.resultImages.length; index++) {
      GameCanvas.getImage(Resources.resultImages[index]);
    }
  }

  /**
   * Frees the result images and clears the flags and statistics, ready for the next round.
   */
  public static void resetAll() {
    GameCanvas.releaseImages(Resources.resultImages);
    resetFlags();
    QuizStats.reset();
  }

  /**
   * The image at resultImages[4] starts at 318, off screen. After 21 waiting frames it moves
   * up-left 30 per frame until it reaches the bottom-right slot (ix, iy). After that it moves back
   * 10 per frame while the image for the mode shows in the slot.
   */
  public static void drawScoreboard(Graphics g) {
    GameCanvas.clearScreen(g, 0x000000);
    // Slot for the mode image: bottom-right corner with a 2 px margin, sized by resultImages[4].
    int ix = 208 - GameCanvas.getImage(Resources.resultImages[4]).getWidth() - 2;// 右下角x
    int iy = 208 - GameCanvas.getImage(Resources.resultImages[4]).getHeight() - 2;// 右下角y
    // Counts are drawn in a right-aligned column three glyph widths wide.
    int countWidth = 3 * GameCanvas.font.stringWidth("字");
    int rowSpacing = 2 * GameCanvas.font.getHeight();
    g.setColor(0xFFFFFF);
    g.drawImage(GameCanvas.getImage(Resources.resultImages[5]), 49, 2, 0);
    g.drawString("总计题数", 2, 40, 0);
    g.drawString("" + QuizStats.totalQuestions + "道", 208 - countWidth, 40, 0);
    g.drawString("答对题数", 2, 40 + rowSpacing, 0);
    g.drawString("" + QuizStats.correctAnswers + "道", 208 - countWidth, 40 + rowSpacing, 0);
    switch (QuizStats.mode) {
      case 0:
        int x = 318 + shiftX;
        int y = 318 + shiftY;
        if (moveFinished) {
          shiftX += 10;
          shiftY += 10;
          g.drawImage(GameCanvas.getImage(Resources.resultImages[0]), ix, iy, 0);
        }
        g.drawImage(GameCanvas.getImage(Resources.resultImages[4]), x, y, 0);

        // waitTicks is post-incremented, so moving begins on the 22nd frame. With ix = 166, x runs
        // 318, 288, 258, 228, 198, 168, 138; the frame at 138 fails the move test and sets
        // moveFinished.
        if (!moveFinished && waitTicks++ > 20 && (x >= ix || y >= iy)) {
          shiftX -= 30;
          shiftY -= 30;
          break;
        }

        if (x <= ix || y <= iy) {
          moveFinished = true;
          // 状态13时提示竞赛模式未开启
          if (GameCanvas.getInstance().state == 13) {
            // Set on each frame the slot test still holds, until the retreating image passes the
            // slot.
            GameCanvas.setPendingMessage("不及格，竞赛模式未开启");
          }
        }
        break;

      case 1:
        int px1 = 318 + shiftX;
        int py1 = 318 + shiftY;
        if (moveFinished) {
          shiftX += 10;
          shiftY += 10;
          g.drawImage(GameCanvas.getImage(Resources.resultImages[1]), ix, iy, 0);
        }
        g.drawImage(GameCanvas.getImage(Resources.resultImages[4]), px1, py1, 0);

        // 位移逻辑
        if (!moveFinished && waitTicks++ > 20 && (px1 >= ix || py1 >= iy)) {
          shiftX -= 30;
          shiftY -= 30;
          break;
        }

        if (px1 <= ix || py1 <= iy) {
          moveFinished = true;
        }
        break;

      case 2:
        int hx = 318 + shiftX;
        int hy = 318 + shiftY;
        if (moveFinished) {
          shiftX += 10;
          shiftY += 10;
          g.drawImage(GameCanvas.getImage(Resources.resultImages[2]), ix, iy, 0);
          g.drawImage(GameCanvas.getImage(Resources.resultImages[frameIndex]), 0, scrollY1, 0);
          g.drawImage(GameCanvas.getImage(Resources.resultImages[frameIndex]), 0, scrollY2, 0);
        }
        g.drawImage(GameCanvas.getImage(Resources.resultImages[4]), hx, hy, 0);

        // 位移逻辑
        if (!moveFinished && waitTicks++ > 20 && (hx >= ix || hy >= iy)) {
          shiftX -= 30;
          shiftY -= 30;
        } else if (hx <= ix || hy <= iy) {
          moveFinished = true;
        }

        // frameIndex bounces over 6..8, so resultImages needs at least 9 entries. From 6 it runs
        // 7, 8, 7, 6, 6, then repeats.
        if( !frameReverse && frameIndex<8){
          frameIndex++;
        }else{
          frameReverse = true;
        }
        if(frameReverse &&frameIndex>6){
          frameIndex--;
        }else{
          frameReverse = false;
        }
        // The test uses the value before the increment, so a strip wraps from 210 back to -220.
        if(scrollY1++>208){
          scrollY1 = -220;
        }
        if(scrollY2++>208){
          scrollY2  =-220;
        }
        break;
      case 3:
        int mx = 318 + shiftX;
        int my = 318 + shiftY;
        if (moveFinished) {
          shiftX += 10;
          shiftY += 10;
          g.drawImage(GameCanvas.getImage(Resources.resultImages[3]), ix, iy, 0);
          g.drawImage(GameCanvas.getImage(Resources.resultImages[frameIndex]), 0, scrollY1, 0);
          g.drawImage(GameCanvas.getImage(Resources.resultImages[frameIndex]), 0, scrollY2, 0);
        }
        g.drawImage(GameCanvas.getImage(Resources.resultImages[4]), mx, my, 0);

        // 位移逻辑
        if (!moveFinished && waitTicks++ > 20 && (mx >= ix || my >= iy)) {
          shiftX -= 30;
          shiftY -= 30;
        } else if (mx <= ix || my <= iy) {
          moveFinished = true;
        }

        if( !frameReverse && frameIndex<8){
          frameIndex++;
        }else{
          frameReverse = true;
        }
        if(frameReverse &&frameIndex>6){
          frameIndex--;
        }else{
          frameReverse = false;
        }
        if(scrollY1++>208){
          scrollY1 = -220;
        }
        if(scrollY2++>208){
          scrollY2  =-220;
        }
        break;
    }
  }

  // 时间限制设置
  public static void setTimeLimit(int level,int questionCount) {
    // Level 5 picks 8, 12 or 15 minutes for question counts 1, 2 or 3; level 13 gives 0:59. Any
    // other combination leaves minutes and seconds unchanged.
    switch (level) {
      case 5:
        switch (questionCount) {
          case 1:
            minutes = 8;// 8分钟
            seconds = 0;
            break;
          case 2:
            minutes = 12;// 12分钟
            seconds = 0;
            break;
          case 3:
            minutes = 15;// 15分钟
            seconds = 0;
            break;
        }
        break;
      case 13:
        minutes = 0;
        seconds = 59;
        break;
    }
  }

  // 计时器绘制方法
  public static void drawTimer(Graphics g, int x, int y, int anchor) {
    // Pads seconds below 10 with a zero, so 7 minutes 5 seconds shows as 7:05.
    if (seconds < 10) {
      g.drawString("" + minutes + ":0" + seconds, x, y, anchor);
    } else
      g.drawString("" + minutes + ":" + seconds, x, y, anchor);
    // 计时逻辑
    if (timerRunning) {
      // tickCounter is post-incremented, so the value steps 0 to 20, and a second passes every 21
      // running calls.
      if (tickCounter++ >= 20) {
        seconds--;
        tickCounter = 0;
      }
      // 当秒数降为0时,分钟减1并重置秒数为59
      if (seconds <= 0) {
        seconds = 0;
      }
      // A whole minute rolls into 59 seconds as soon as seconds reach 0, so a start of 8:00 shows
      // 7:59 after the first running call.
      if (minutes != 0) {
        if (seconds <= 0) {
          minutes--;
          seconds = 59;
        }
      }
    }
    // 检查时间是否结束
    if (minutes <= 0 && seconds <= 0) {
      // This check runs even while the timer is stopped, so 0:00 ends the round on the next draw.
      // State 13 records a fail; any other state resets the game and changes state.
      timeUp = true;
      timeUpLatched = true;
      if (GameCanvas.getInstance().state == 13) {
        passed = false;
      } else {
        GameCanvas.getInstance().resetGame();
        GameCanvas.getInstance().enterState((byte)52,7);
      }
    }
  }

  /**
   * Splits s into lines no wider than maxWidth, breaking at each separator character, which is
   * dropped. The separator appended to s makes sure the last line is emitted. For example, "ab^cd"
   * gives {"ab", "cd"}. An empty s gives one empty line, and a null s is turned into the text
   * "null" by the string concatenation.
   */
  public static String[] wrapText(String s, Font font, int maxWidth, char separator) {
    Vector vector = new Vector();
    try {
      s = s + separator;
      int fromIndex = 0;
      int rightPos = 0;
      for (int sepIndex = 0; sepIndex < s.length(); sepIndex++) {
        char nextChar = s.charAt(sepIndex);
        boolean isSeparator = nextChar == separator;
        boolean isSpaceOrComma = (nextChar == ' ') || (nextChar == ',');

        // rightPos marks the last possible break: a space, a comma, the separator or a non-ASCII
        // character.
        if ((isSpaceOrComma && isAsciiChar(nextChar)) || isSeparator
            || !isAsciiChar(nextChar)) {
          rightPos = sepIndex;
        }
        boolean tooWide = font.stringWidth(s.substring(fromIndex, sepIndex + 1)) > maxWidth;
        if (tooWide || isSeparator) {
          // Because this overwrites rightPos, a too-wide line always breaks just before the
          // character that overflowed, and that character starts the next line.
          if (tooWide)
            rightPos = sepIndex;
          vector.addElement(s.substring(fromIndex, rightPos));
          if (isSeparator) {
            fromIndex = rightPos + 1;
          } else {
            fromIndex = rightPos;
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // If an exception was thrown, the lines gathered so far are still returned.
    String[] result = new String[vector.size()];
    vector.copyInto(result);
    return result;
  }

  /**
   * The cast to short makes chars from 0x8000 up negative, so they also return true.
   */
  private static boolean isAsciiChar(char c) {
    if ((short) c < 255) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Groups items into pages of perPageLength rows and pads the last page with nulls. For example,
   * 5 items at 2 per page give 3 pages, the last being {item, null}. Zero items give zero pages.
   */
  private static String[][] paginate(String[] items, int perPageLength) {
    int fullPages = items.length / perPageLength;
    String[][] paged;
    if (items.length % perPageLength == 0) {
      paged = new String[fullPages][perPageLength];
    } else {
      paged = new String[fullPages + 1][perPageLength];
    }
    for (int index = 0; index < items.length; index++) {
      paged[index / perPageLength][index % perPageLength] = items[index];
    }
    return paged;
  }

  /**
   * Lines per page is the whole number of font heights that fit in height, kept between 2 and 5.
   * With a 16 px font, height 70 gives 4 and height 36 gives 2.
   */
  private static void layoutText(String text, Font font, int width, int height) {
     lines = wrapText(text, GameCanvas.font, width, '^');
    if (3 * font.getHeight() > height) {
       pages = paginate(lines, 2);
    } else {
      if (4 * font.getHeight() > height) {
         pages = paginate(lines, 3);
      } else {
        if (5 * font.getHeight() > height) {
           pages = paginate(lines, 4);
        } else {
           pages = paginate(lines, 5);
        }
      }
    }
  }

  /**
   * Draws pages[pageIndex] clipped to the box, skipping null padding rows, then resets the clip to
   * the whole screen and leaves the colour set.
   */
  private static void drawTextPage(Graphics graphics, int color, int x, int y, int w, int h) {
    graphics.setClip(x, y, w, h);
    graphics.setColor(color);
    if (pages != null) {
      for (int row = 0; row < pages[pageIndex].length; row++) {
        int lh = GameCanvas.font.getHeight();
        if (pages[pageIndex][row] != null) {
          graphics.drawString(pages[pageIndex][row], x, y + row * lh + textOffsetY,
              0);
        }
      }
    }
    graphics.setClip(0, 0, 208, 208);
  }

  /**
   * Uses the same rule as layoutText but fills altPages, and also overwrites the shared lines.
   */
  private static void layoutAltText(String text, Font font, int width, int height){
    lines = wrapText(text, GameCanvas.font, width, '^');
    if (3 * font.getHeight() > height) {
      altPages = paginate(lines, 2);
    } else {
      if (4 * font.getHeight() > height) {
        altPages = paginate(lines, 3);
      } else {
        if (5 * font.getHeight() > height) {
          altPages = paginate(lines, 4);
        } else {
          altPages = paginate(lines, 5);
        }
      }
    }
  }

  public static void drawAltTextPage(Graphics graphics, int color, int x, int y, int w, int h) {
    graphics.setClip(x, y, w, h);
    graphics.setColor(color);
    if (altPages != null) {
      // Every page has the same row count, but both pageIndex and altPageIndex must be valid
      // indexes into altPages.
      for (int row = 0; row < altPages[pageIndex].length; row++) {
        int lh = GameCanvas.font.getHeight();
        if (altPages[altPageIndex][row] != null) {
          graphics.drawString(altPages[altPageIndex][row], x, y + row * lh + textOffsetY,
              0);
        }
      }
    }
    graphics.setClip(0, 0, 208, 208);
  }

  /**
   * Overwrites the shared lines, but pages the text into a local pages, so the shared pages keep
   * their text. The clip height is the row count times the font height.
   */
  public static void drawWrappedText(Graphics graphics, String text, Font font, int color, int shadow, int x, int y,
      int width, int height) {
    String[][] pages;
     lines = wrapText(text, GameCanvas.font, width, '^');
    int clipH;
    // The options are called with height 100, so with a 16 px font they get 5 lines and an 80 px
    // clip.
    if (3 * font.getHeight() > height) {
      clipH = 2 * font.getHeight();
       pages = paginate(lines, 2);
    } else {
      if (4 * font.getHeight() > height) {
        clipH = 3 * font.getHeight();
         pages = paginate(lines, 3);
      } else {
        if (5 * font.getHeight() > height) {
          clipH = 4 * font.getHeight();
           pages = paginate(lines, 4);
        } else {
          clipH = 5 * font.getHeight();
           pages = paginate(lines, 5);
        }
      }
    }
    graphics.setClip(x, y, width, clipH);
    if (pages != null) {
      // Uses the shared pageIndex, so option text follows the same page as the main text.
      for (int row = 0; row < pages[pageIndex].length; row++) {
        int lh = GameCanvas.font.getHeight();
        if (pages[pageIndex][row] != null) {
          GameCanvas.drawOutlinedText(graphics, pages[pageIndex][row], x, y + row * lh + textOffsetY, color, shadow);
        }
      }
    }
    graphics.setClip(0, 0, 208, 208);
  }
}
