/*
 * Draws a custom main menu and routes its clicks. Each frame it moves a shared fade value toward
 * 1, paints a dark gradient with a star field and dims it, then prints the current time and date
 * at the top and lays out and draws six buttons. method_25426 resets the fade, the star field
 * size, the cloud list and the buttons. method_25393 reruns method_25426 when field_22789 or
 * field_22790 no longer match the window. Button bounds are written by updateMenuLayout during
 * drawing and read by both the panel drawing and the hit tests in method_25402, so clicks use the
 * positions from the last drawn frame.
 */
package r.nexis.ui.screen.mainmenu;

import com.mojang.logging.LogUtils;

import java.awt.Color;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.class_1044;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_500;
import net.minecraft.class_526;

import org.joml.Matrix4f;
import org.slf4j.Logger;

import r.nexis.core.ClientContainer;
import r.nexis.ui.screen.custom.AltManagerScreen;
import r.nexis.ui.screen.proxy.ProxySettingsScreen;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.math.animations.Animation;
import r.nexis.utils.math.animations.Easing;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class CustomTitleScreen extends class_437 {

	private static final Logger LOGGER = LogUtils.getLogger();

	private static final class_2960 BACKGROUND_ID = class_2960.method_60655("cascadevisual", "gui/background.png");
	/**
	 * Resolved once when the class is initialized, so IMinecraft.mc must already be usable at that
	 * moment.
	 */
	private static final class_1044 BACKGROUND = IMinecraft.mc.method_1531().method_4619(BACKGROUND_ID);
	private static final class_2960 SINGLEPLAYER_ICON = class_2960.method_60655("cascadevisual", "gui/singleplayer.png");
	private static final class_2960 MULTIPLAYER_ICON = class_2960.method_60655("cascadevisual", "gui/multiplayer.png");
	private static final class_2960 OPTIONS_ICON = class_2960.method_60655("cascadevisual", "gui/options.png");
	private static final class_2960 EXIT_ICON = class_2960.method_60655("cascadevisual", "gui/exit.png");

	private static final long CYCLE_DURATION = 3000L;
	private static final float PRINT_PHASE = 0.35f;
	private static final float ERASE_PHASE = 0.65f;

	private final String[] textCycle;
	private int currentTextIndex = 0;
	private long lastSwitchTime = System.currentTimeMillis();

	/**
	 * Fade factor from 0 to 1 that scales the alpha of the stars, the dimming layer, the texts and
	 * the buttons; method_25426 resets it to 0, so every re-init fades in again.
	 */
	private float alpha = 0.0f;
	/**
	 * Per frame the remaining gap to 1 shrinks by a factor of 0.88: 0 becomes 0.12, then 0.2256,
	 * and after 20 frames about 0.92. The fade speed therefore depends on frame rate, not on time.
	 */
	private static final float ALPHA_SPEED = 0.12f;

	private final List<PanelButton> menuButtons = new ArrayList<>();
	/**
	 * Created on the first method_25426 and only resized afterwards, so its state carries over
	 * across re-inits.
	 */
	private StarField starField;
	private boolean lightTheme = false;
	private final List<Cloud> dayClouds = new ArrayList<>();
	/**
	 * Fixed seed but never reseeded, so each rebuild continues the same sequence: layouts differ
	 * between rebuilds, but the series of layouts repeats from launch to launch.
	 */
	private final Random dayRand = new Random(1337L);

	public CustomTitleScreen() {
		super(class_2561.method_43470(ClientContainer.getName() + " Main Menu"));
		ClientContainer.getUser();
		this.textCycle = new String[] {
				ClientContainer.getName(),
				ClientContainer.getWeb(),
				"https://t.me/example_channel",
				"Build: " + ClientContainer.nameId
		};
	}

	/**
	 * Paints a vertical sky gradient, a centered square sun and the clouds in dayClouds. Each
	 * cloud is one main block plus one or two offset blocks, all sharing a y that scrolls with
	 * wall-clock time.
	 */
	private void renderDayBackground(class_332 context, float tickDelta, int mouseX, int mouseY) {
		class_4587 ctx = context.method_51448();
		Matrix4f matrix = ctx.method_23760().method_23761();

		// Небо (светлый голубой)
		int top = ColorUtils.rgba(135, 180, 235, 255);
		int bottom = ColorUtils.rgba(200, 230, 255, 255);
		Builder.rectangle()
				.size(new SizeState(field_22789, field_22790))
				.smoothness(0f)
				.color(new QuadColorState(top, top, bottom, bottom))
				.build()
				.render(matrix, 0f, 0f);

		// Солнце (белый квадрат по центру)
		float sunSize = 46f;
		// Centers the 46 px square: with field_22789 = 854, sunX = 427 - 23 = 404.
		float sunX = (field_22789 / 2f) - (sunSize / 2f);
		float sunY = (field_22790 / 2f) - (sunSize / 2f);
		int sunCol = ColorUtils.rgba(255, 255, 255, 240);
		Builder.rectangle()
				.size(new SizeState(sunSize, sunSize))
				.smoothness(0f)
				.color(new QuadColorState(sunCol))
				.build()
				.render(matrix, sunX, sunY);

		// Облака (движутся вниз)
		long now = System.currentTimeMillis();
		// Clouds follow the fade, while the sky and the sun are drawn fully opaque.
		int white = ColorUtils.rgba(255, 255, 255, (int) (255 * alpha));
		float margin = 160f;
		// Clouds travel through the visible height plus 160 px above and below, so they enter and
		// leave off screen. With field_22790 = 480 the span is 800.
		float totalSpan = field_22790 + margin * 2f;
		for (Cloud cl : dayClouds) {
			// y grows with time and wraps. With speed 20, offset 100 and 10 s on the clock: (200 +
			// 100) % 800 - 160 = 140. It runs from -160 up to 640, then jumps back to -160.
			float y = (float) (((now / 1000.0 * cl.speed + cl.offset) % totalSpan)) - margin;
			Builder.rectangle()
					.size(new SizeState(cl.w, cl.h))
					.smoothness(0f)
					.color(new QuadColorState(white))
					.build()
					.render(matrix, cl.x, y);
			Builder.rectangle()
					.size(new SizeState(cl.e1w, cl.e1h))
					.smoothness(0f)
					.color(new QuadColorState(white))
					.build()
					.render(matrix, cl.x + cl.e1dx, y + cl.e1dy);
			// A zero e2w marks a cloud built without the second block.
			if (cl.e2w > 0 && cl.e2h > 0) {
				Builder.rectangle()
						.size(new SizeState(cl.e2w, cl.e2h))
						.smoothness(0f)
						.color(new QuadColorState(white))
						.build()
						.render(matrix, cl.x + cl.e2dx, y + cl.e2dy);
			}
		}
	}

	/**
	 * Fills dayClouds with randomly sized clouds whose horizontal extents, plus an 18 px gap, do
	 * not overlap. The target count is field_22789 / 140 clamped to 10..22: 1920 gives 13 and 854
	 * gives 10.
	 */
	private void buildDayClouds() {
		dayClouds.clear();
		int target = Math.max(10, Math.min(22, field_22789 / 140));
		float padding = 24f;
		int attempts = 0;
		// Candidates that overlap are dropped, and the 500-attempt cap ends the loop. At 854 wide,
		// ten clouds of at least 90 + 18 px need 1080 px, so fewer than the target are kept.
		while (dayClouds.size() < target && attempts < 500) {
			attempts++;
			float w = 90f + dayRand.nextFloat() * 90f;
			float h = 40f + dayRand.nextFloat() * 40f;
			// Keeps the main block inside a 24 px margin on both sides. max(1, ...) prevents a
			// negative range when the screen is narrower than the cloud.
			float x = padding + dayRand.nextFloat() * Math.max(1f, field_22789 - padding * 2f - w);
			// Random phase in the scroll cycle. It can exceed totalSpan (field_22790 + 320), which
			// the modulo in renderDayBackground folds back.
			float offset = (dayRand.nextFloat() * (field_22790 + 480f));
			float speed = 16f + dayRand.nextFloat() * 18f;

			// дочерние блоки для объёма облака
			float e1w = w * (0.28f + dayRand.nextFloat() * 0.22f);
			float e1h = h * (0.35f + dayRand.nextFloat() * 0.30f);
			float e1dx = w * (0.55f + dayRand.nextFloat() * 0.28f);
			float e1dy = h * (0.08f + dayRand.nextFloat() * 0.26f);
			// The coin flip decides whether the three following values draw random numbers at all,
			// so clouds without a second block consume fewer values from dayRand.
			float e2w = dayRand.nextBoolean() ? w * (0.24f + dayRand.nextFloat() * 0.22f) : 0f;
			float e2h = e2w > 0 ? h * (0.28f + dayRand.nextFloat() * 0.30f) : 0f;
			float e2dx = e2w > 0 ? w * (0.10f + dayRand.nextFloat() * 0.25f) : 0f;
			// Negative, so the second block sits above the top edge of the main block.
			float e2dy = e2w > 0 ? -e2h * (0.35f + dayRand.nextFloat() * 0.25f) : 0f;

			Cloud cand = new Cloud(x, offset, w, h, e1w, e1h, e1dx, e1dy, e2w, e2h, e2dx, e2dy, speed);
			// проверка пересечения с существующими по горизонтали
			if (nonOverlapping(cand)) {
				dayClouds.add(cand);
			}
		}
	}

	/**
	 * Checks only horizontal extents against every cloud already accepted; vertical offsets are
	 * ignored.
	 */
	private boolean nonOverlapping(Cloud c) {
		float pad = 18f;
		for (Cloud other : dayClouds) {
			if (rectsOverlap(c.x, c.w, other.x, other.w, pad)) return false;
		}
		return true;
	}

	private boolean rectsOverlap(float x1, float w1, float x2, float w2, float pad) {
		// Two spans overlap unless one ends more than pad before the other starts. x1 = 100, w1 =
		// 120 ends at 220, and 220 + 18 = 238 < 240 = x2, so no overlap; x2 = 230 would overlap.
		return !(x1 + w1 + pad < x2 || x2 + w2 + pad < x1);
	}

	/**
	 * Immutable cloud. x is fixed, offset is its scroll phase, speed is px per second, and the
	 * e1/e2 fields size and place the extra blocks relative to the main block.
	 */
	private static final class Cloud {
		final float x, offset, w, h, e1w, e1h, e1dx, e1dy, e2w, e2h, e2dx, e2dy, speed;
		Cloud(float x, float offset, float w, float h, float e1w, float e1h, float e1dx, float e1dy, float e2w, float e2h, float e2dx, float e2dy, float speed) {
			this.x = x; this.offset = offset; this.w = w; this.h = h;
			this.e1w = e1w; this.e1h = e1h; this.e1dx = e1dx; this.e1dy = e1dy;
			this.e2w = e2w; this.e2h = e2h; this.e2dx = e2dx; this.e2dy = e2dy;
			this.speed = speed;
		}
	}

	/**
	 * Resets fade, theme flag, star field size, clouds and buttons from the current field_22789
	 * and field_22790. Each call rebuilds the clouds from fresh random values.
	 */
	@Override
	protected void method_25426() {
		alpha = 0.0f;
		menuButtons.clear();
		lightTheme = false;

		// Starfield init (dark theme only)
		if (starField == null)
			starField = new StarField(field_22789, field_22790);
		else
			starField.resize(field_22789, field_22790);

		buildDayClouds();

		rebuildMenuButtons();
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// Smooth fade-in
		alpha += (1.0f - alpha) * ALPHA_SPEED;

		lightTheme = false; // light theme disabled globally
		// Background: light day or dark with stars
		if (lightTheme) {
			renderDayBackground(context, delta, mouseX, mouseY);
		} else {
			// The order matters: the gradient first, the stars over it, then the dimming layer
			// covers both.
			renderGradientBackground(context);
			if (starField != null) {
				// The star field is updated with the mouse position before it is drawn each frame.
				starField.update(mouseX, mouseY);
				starField.render(context, alpha);
			}
		}

		// Dark overlay over the whole background
		renderBackgroundDimming(context);

		// Top date/time text
		renderTopTime();

		// Update modern menu layout
		updateMenuLayout();

		// Render center panel with modern buttons
		renderCenterMenuPanel(context, mouseX, mouseY);

	}

	/**
	 * Рендерит полупрозрачный тёмный слой поверх всего фона.
	 */
	private void renderBackgroundDimming(class_332 context) {
		// At full fade, 120 of 255 gives roughly 47% black over the whole background.
		class_4587 ctx = context.method_51448();
		Matrix4f matrix = ctx.method_23760().method_23761();
		// Немного тёмнее для контраста
		int dimAlpha = (int) (120 * alpha); // 0..255 цвет будет вычислен в ColorUtils
		// Просто затемняющий слой но не провал цвета
		Builder.rectangle()
				.size(new SizeState(field_22789, field_22790))
				.smoothness(0f)
				.color(new QuadColorState(ColorUtils.rgba(0, 0, 0, dimAlpha)))
				.build()
				.render(matrix, 0f, 0f);
	}

	/**
	 * Отрисовывает темный градиентный фон.
	 */
	private void renderGradientBackground(class_332 context) {
		class_4587 ctx = context.method_51448();
		Matrix4f matrix = ctx.method_23760().method_23761();
		// Градиент в темно-синих тонах
		int topColor = ColorUtils.rgba(8, 15, 40, 255);      // Очень темный синий
		int midTopColor = ColorUtils.rgba(15, 25, 60, 255); // Темно-синий
		int midBottomColor = ColorUtils.rgba(12, 20, 50, 255); // Темный синий
		int bottomColor = ColorUtils.rgba(5, 10, 30, 255);   // Почти черный

		// Four corner colors in the same order that renderDayBackground uses as top, top, bottom,
		// bottom.
		Builder.rectangle()
				.size(new SizeState(field_22789, field_22790))
				.smoothness(0f)
				.color(new QuadColorState(topColor, midTopColor, midBottomColor, bottomColor))
				.build()
				.render(matrix, 0f, 0f);
	}

	/**
	 * Draws date small font and time big bold at the top center.
	 */
	private void renderTopTime() {
		MsdfFont dateFont = Fonts.SfProRegular.get();
		MsdfFont timeFont = Fonts.SfSemiBold.get();


		// Read every frame, so the clock updates without any timer.
		LocalDateTime now = LocalDateTime.now();
		String time = now.format(DateTimeFormatter.ofPattern("HH:mm"));
		Locale ruLocale = Locale.forLanguageTag("ru");
		// The weekday and month names come from the Russian locale; only the first character is
		// uppercased, and an empty result is left as is.
		String dateRaw = now.format(DateTimeFormatter.ofPattern("EEEE, d MMMM", ruLocale));
		// RU: сделать первый символ заглавным
		String date = dateRaw.isEmpty() ? dateRaw : (Character.toUpperCase(dateRaw.charAt(0)) + dateRaw.substring(1));

		// Позиции
		float dateSize = 14f;
		float timeSize = 64f;
		float lift = 14f;         // поднять всё выше
		float dateY = 35f - lift; // дата сверху
		float timeY = 60f - lift; // время под датой

		// Centers by measured width: a 40 px wide string on 854 px starts at 427 - 20 = 407.
		float dateX = (field_22789 / 2f) - (dateFont.getWidth(date, dateSize) / 2f);
		float timeX = (field_22789 / 2f) - (timeFont.getWidth(time, timeSize) / 2f);

		// The date peaks at alpha 200 and the time at 255, so the date stays slightly dimmer.
		int dateA = (int) (200 * alpha);
		int timeA = (int) (255 * alpha);

		int dateColor = ColorUtils.rgba(255, 255, 255, dateA);
		int timeColor = ColorUtils.rgba(255, 255, 255, timeA);

		// Небольшой мягкий «тень» для времени
		int shadow = ColorUtils.rgba(0, 0, 0, (int) (100 * alpha));

		// Дата - мелким шрифтом сверху
		Builder.text()
				.font(dateFont)
				.text(date)
				.size(dateSize)
				.color(ColorUtils.rgba(0, 0, 0, (int) (80 * alpha)))
				.thickness(0.05f)
				.build()
				.render(dateX + 1f, dateY + 1f);
		// The dark copy drawn 1 px down-right goes first, so this copy lands on top and the offset
		// reads as a shadow.
		Builder.text()
				.font(dateFont)
				.text(date)
				.size(dateSize)
				.color(dateColor)
				.thickness(0.05f)
				.build()
				.render(dateX, dateY);

		// Время - жирным и крупным
		Builder.text()
				.font(timeFont)
				.text(time)
				.size(timeSize)
				.color(shadow)
				.thickness(0.05f)
				.build()
				.render(timeX + 2f, timeY + 2f);
		// The time shadow uses a 2 px offset and alpha up to 100, scaled by the fade.
		Builder.text()
				.font(timeFont)
				.text(time)
				.size(timeSize)
				.color(timeColor)
				.thickness(0.05f)
				.build()
				.render(timeX, timeY);
	}

	/**
	 * Each action hands a newly built object to IMinecraft.mc.method_1507, except Exit, which
	 * calls method_1592.
	 */
	private void rebuildMenuButtons() {
		menuButtons.clear();
		// Insertion order is a contract. updateMenuLayout and renderCenterMenuPanel read indices 0
		// to 5 directly, so the list needs six entries.
		menuButtons.add(new PanelButton("Singleplayer", SINGLEPLAYER_ICON, () -> IMinecraft.mc.method_1507(new class_526(this))));
		// isDevMode is checked inside the lambda, so the choice is made at click time, not when
		// the buttons are built.
		menuButtons.add(new PanelButton("Multiplayer", MULTIPLAYER_ICON, () -> IMinecraft.mc.method_1507(ClientContainer.isDevMode() ? new CustomMultiplayerScreen(this) : new class_500(this))));
		menuButtons.add(new PanelButton("Settings", OPTIONS_ICON, () -> IMinecraft.mc.method_1507(ClientContainer.isDevMode() ? new CustomOptionsScreen(this, IMinecraft.mc.field_1690) : new class_429(this, IMinecraft.mc.field_1690))));
		menuButtons.add(new PanelButton("Exit", EXIT_ICON, () -> IMinecraft.mc.method_1592()));
		// A null icon makes these two render as pills with centered labels.
		menuButtons.add(new PanelButton("Аккаунты", null, () -> IMinecraft.mc.method_1507(new AltManagerScreen(this))));
		menuButtons.add(new PanelButton("Прокси", null, () -> IMinecraft.mc.method_1507(new ProxySettingsScreen())));
	}

	/**
	 * Recomputed every frame from field_22789 and field_22790. It lays out a full-width row,
	 * another full-width row, then two rows split into halves.
	 */
	private void updateMenuLayout() {
		if (menuButtons.isEmpty()) return;

		// Обновленный макет: шире, меньшие кнопки, 4 ряда, две нижние строки делятся пополам
		float panelW = Math.min(224f, field_22789 - 24f);
		float pad = 12f;
		float btnH = 20f;
		float titleH = 30f;
		float rowGap = 8f;
		float innerW = panelW - pad * 2f;
		// 30 + 40 + 16 + 28 + 20 + 12 = 146. Rows start at +30, +58, +86 and +114, the last ends
		// at +134, and the 12 px pad follows.
		float panelH = titleH + btnH * 2 + rowGap * 2 + (btnH + rowGap) + btnH + pad; // 4 ряда, два последних делятся пополам
		// Поднимаем всё выше
		float lift = 20f;
		float panelX = (field_22789 / 2f) - (panelW / 2f);
		// Equals field_22790 / 2 - 71; at 480 high the panel top is y = 169.
		float panelY = (field_22790 / 2f) - (panelH / 2f) + 22f - lift;

		PanelButton singleBtn = menuButtons.get(0);    // Singleplayer
		PanelButton multiBtn = menuButtons.get(1);    // Multiplayer
		PanelButton settingsBtn = menuButtons.get(2);  // Settings
		PanelButton exitBtn = menuButtons.get(3);  // Exit

		float y = panelY + titleH;
		singleBtn.setBounds(panelX + pad, y, innerW, btnH);
		y += btnH + rowGap;
		multiBtn.setBounds(panelX + pad, y, innerW, btnH);
		y += btnH + rowGap;
		// Нижняя строка: Settings + Exit, каждый ~половина
		float halfGap = 8f;
		// (200 - 8) / 2 = 96, so each half button is 96 px with an 8 px gap.
		float halfW = (innerW - halfGap) / 2f;
		settingsBtn.setBounds(panelX + pad, y, halfW, btnH);
		float exitX = panelX + pad + halfW + halfGap;
		exitBtn.setBounds(exitX, y, halfW, btnH);
		// The last row: accounts and proxy, chosen before joining, each half wide.
		y += btnH + rowGap;
		// Reuses exitX so the last row lines up with Settings and Exit.
		menuButtons.get(4).setBounds(panelX + pad, y, halfW, btnH);
		menuButtons.get(5).setBounds(exitX, y, halfW, btnH);
	}

	/**
	 * Draws the welcome title and every button. The panel position is recovered from the first
	 * button instead of being stored.
	 */
	private void renderCenterMenuPanel(class_332 context, int mouseX, int mouseY) {
		if (menuButtons.isEmpty()) return;
		class_4587 ctx = context.method_51448();
		Matrix4f matrix = ctx.method_23760().method_23761();

		// Panel geometry must match updateMenuLayout()
		PanelButton singleBtn = menuButtons.get(0);
		// The 12 and 30 must equal pad and titleH in updateMenuLayout; changing one without the
		// other moves the title off its slot.
		float panelX = singleBtn.x - 12f; // pad used in layout
		float panelY = singleBtn.y - 30f; // titleH used in layout
		// singleBtn.w is innerW, so adding twice the pad gives back panelW.
		float panelW = singleBtn.w + 24f;
		// Title
		String title = "Приветствуем в " + ClientContainer.getName() + "!";
		float ts = 10.5f;
		// Centers the title in the panel; it is drawn 12.5 px below the panel top.
		float tx = panelX + panelW / 2f - Fonts.SfProRegular.get().getWidth(title, ts) / 2f;
		Builder.text()
				.font(Fonts.SfProRegular.get())
				.text(title)
				.size(ts)
				.thickness(0.05f)
				.color(ColorUtils.rgba(255, 255, 255, (int) (230 * alpha)))
				.build()
				.render(matrix, tx, panelY + 12.5f);

		// Buttons
		for (PanelButton b : menuButtons) {
			// pill=false gives the first four buttons the icon slot and a left-aligned label at
			// x+28; the last row's have no icon and are pills.
			b.render(context, mouseX, mouseY, alpha, b.icon == null);
		}
	}

	/**
	 * Button holding its own bounds, label, optional icon, click action and hover animation. The
	 * bounds are set from outside on every frame.
	 */
	private static final class PanelButton {
		float x, y, w, h;
		final String text;
		final class_2960 icon; // optional (textures like singleplayer.png)
		final MsdfFont glyphFont; // optional (Material/Icon font)
		final String glyph; // optional glyph code
		final Runnable action;
		/**
		 * Advanced only inside render, so hover easing progresses once per drawn frame.
		 */
		private final Animation hoverAnimation = new Animation(220, 1, false, Easing.BOTH_SINE);

		PanelButton(String text, class_2960 icon, Runnable action) {
			this.text = text;
			this.icon = icon;
			this.glyphFont = null;
			this.glyph = null;
			this.action = action;
		}

		PanelButton(String text, MsdfFont glyphFont, String glyph, Runnable action) {
			this.text = text;
			this.icon = null;
			this.glyphFont = glyphFont;
			this.glyph = glyph;
			this.action = action;
		}

		void setBounds(float x, float y, float w, float h) {
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		void render(class_332 context, int mouseX, int mouseY, float alpha, boolean pill) {
			// Bounds are inclusive on all four edges; mouseClicked uses the same test.
			boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
			class_4587 ctx = context.method_51448();
			Matrix4f matrix = ctx.method_23760().method_23761();

			// Fill (glass style)
			hoverAnimation.update(hovered);
			float hoverT = hoverAnimation.getValue();
			int baseA = pill ? 16 : 12;
			int hoverA = pill ? 26 : 22;
			// The hover value blends between the base and hover alpha, then the fade scales it. A
			// pill at hover 0.5 with full fade gets 16 + 10 × 0.5 = 21.
			int a = (int) ((baseA + (hoverA - baseA) * hoverT) * alpha);
			// For pills the radius is h / 2; at the 20 px height used here that equals the fixed
			// 10 of the other buttons.
			Builder.rectangle()
					.size(new SizeState(w, h))
					.radius(new QuadRadiusState(pill ? h / 2f : 10f))
					.smoothness(1f)
					.color(new QuadColorState(new java.awt.Color(255, 255, 255, a)))
					.build()
					.render(matrix, x, y);

			// Icon (PNG)
			float iconSize = 11f;
			float leftPad = 10f;
			float iconX = x + leftPad;
			float iconY = y + h / 2f - iconSize / 2f;

			// Text
			float textSize = pill ? 9.5f : 9.8f;
			// Non-pill labels start at 28 px to leave room for the 11 px icon at 10 px in.
			float textX = x + (pill ? 10f : 28f);
			// Vertically centers by font height, then nudges down 0.5 px.
			float textY = y + h / 2f - Fonts.SfProRegular.get().getHeight(textSize) / 2f + 0.5f;

			// draw icon only for non-pill buttons (original layout for Singleplayer/Multiplayer/Options/Exit)
			if (!pill) {
				// The texture is looked up by id on every frame rather than cached.
				if (icon != null) {
					class_1044 texture = IMinecraft.mc.method_1531().method_4619(icon);
					Builder.texture()
							.size(new SizeState(iconSize, iconSize))
							.texture(0, 0, 1, 1, texture)
							.color(new QuadColorState(ColorUtils.rgba(255, 255, 255, (int) (255 * alpha))))
							.build()
							.render(iconX, iconY);
				} else if (glyphFont != null && glyph != null) {
					// render glyph in icon area, vertically centered
					float gx = iconX;
					float gy = y + h / 2f - glyphFont.getHeight(iconSize) / 2f;
					Builder.text()
							.font(glyphFont)
							.text(glyph)
							.size(iconSize)
							.color(ColorUtils.rgba(255, 255, 255, (int) (255 * alpha)))
							.build()
							.render(matrix, gx, gy);
				}
			}

			// Text label (centered for pill buttons)
			float centeredTextX = pill ? (x + w / 2f - Fonts.SfProRegular.get().getWidth(text, textSize) / 2f) : textX;
			// Pill labels are centered: a 40 px label in a 96 px button starts at x + 28.
			Builder.text()
					.font(Fonts.SfProRegular.get())
					.text(text)
					.size(textSize)
					.thickness(0.05f)
					.color(ColorUtils.rgba(255, 255, 255, (int) (235 * alpha)))
					.build()
					.render(matrix, centeredTextX, textY);
		}

		/**
		 * Fires only for button 0 with a non-null action and a point inside the inclusive bounds;
		 * it returns true only when the action ran.
		 */
		boolean mouseClicked(double mouseX, double mouseY, int button) {
			if (button != 0) return false;
			if (action == null) return false;
			if (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h) {
				action.run();
				return true;
			}
			return false;
		}
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (button == 1) {
			// ПКМ поглощается без действия
			return true;
		}
		if (button != 0) {
			return super.method_25402(mouseX, mouseY, button);
		}
		// The first button in list order that contains the point wins.
		for (PanelButton btn : menuButtons) {
			if (btn.mouseClicked(mouseX, mouseY, button)) {
				return true;
			}
		}
		return super.method_25402(mouseX, mouseY, button);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		return super.method_25400(chr, modifiers);
	}

	public boolean method_25422() {
		return false;
	}

	/**
	 * Compares the stored sizes with the window's method_4486 and method_4502. On a mismatch,
	 * method_25426 restarts the fade and regenerates the clouds.
	 */
	public void method_25393() {
		// re-init on window resize
		if (this.field_22789 != IMinecraft.mc.method_22683().method_4486() ||
				this.field_22790 != IMinecraft.mc.method_22683().method_4502()) {
			method_25426();
		}
	}

}
