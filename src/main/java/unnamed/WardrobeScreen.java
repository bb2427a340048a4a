/*
 * Draws the wardrobe room and a six-entry menu of clothing parts and, once a part is chosen, a
 * browser of that part's items with a character preview. Choosing a part creates a WardrobePanel
 * and asks ScoreStore for the part's items and the player's outfit. loadItems, loadSlots and
 * setItemImage then fill that panel, and each of them does nothing while no panel exists. onKey
 * routes keys to an open dialog first, then to the panel, then to the menu. Selling goes through
 * confirmSell's dialog, whose answer onDialog applies to the item that is still focused.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.App;
import core.ScreenGraphics;
import core.Screen;

public final class WardrobeScreen extends core.Terrain {

    private int selectedIndex = 0;
    /**
     * Labels follow the order of WardrobePanel.partNames; selectedIndex indexes these labels,
     * partNames and menuActions alike.
     */
    private String[] menuItems = { "Khuôn Mặt", "Ngăn đựng Tóc", "Tủ Áo", "Ngăn đựng Quần", "Móc treo Cánh", "Đồ cầm Tay" };
    private boolean menuVisible = true;

    private String lastScreenName = "";
    private int entryMode;

    /**
     * Centres the 200 by 100 menu box; for example, with Screen.width 240, menuX is 20.
     */
    private int menuX = (Screen.width - 200) / 2;
    private int menuY = (Screen.height - 100) / 2;

    /**
     * Null while the part menu is in control. It is set when a part is chosen and cleared by key
     * -64 inside the panel.
     */
    private WardrobePanel tryOnPanel;

    // Item type IDs corresponding to each menu index
    private int[] menuActions = { 2, 3, 5, 6, 45, 10 };

    /**
     * Fill and stripe colours of the wall band, set in the constructor.
     */
    private int backgroundColor;
    private int borderColor;
    private int panelOffsetY;

    private Image wallImage;
    private Image windowImage;
    private Image hangerImage;
    private Image mirroredWindowImage;
    private Image lightImage;
    private Image doorImage;
    private Image clockImage;
    private Image hangImage;

    /**
     * entryMode decides where key -64 leads when there is no previous screen: a non-zero value
     * goes to ShopScreen and zero goes to CityScreen.
     */
    public WardrobeScreen(int entryMode) {
        try {
            this.windowImage = Image.createImage("/cities/window.png");
            Image.createImage("/cities/tudo.png");
            this.wallImage = Image.createImage("/cities/san.png");
            // The mirrored copy is drawn right beside the original, so the two panes form a
            // symmetric window.
            this.mirroredWindowImage = ImageUtil.mirror(this.windowImage);
            this.lightImage = Image.createImage("/cities/bong_cuaso.png");
            this.doorImage = Image.createImage("/cities/door4.png");
            this.clockImage = Image.createImage("/cities/clock.png");
            Image.createImage("/cities/door.png");
            this.hangImage = Image.createImage("/cities/mu_treo.png");
            Image.createImage("/cities/bank.png");

            // Centres the 100 px band plus the floor tiles within a quarter of the spare height.
            // For example, Screen.height 320 and a 60 px tile give 40.
            this.panelOffsetY = (Screen.height - (100 + this.wallImage.getHeight())) / 4;
            this.hangerImage = Image.createImage("/cities/treo_ao.png");

            this.backgroundColor = 16284056;
            this.borderColor = 10233107;
            this.entryMode = entryMode;
        } catch (Exception e) {
        }
    }

    public final void onEnter() {
    }

    /**
     * Forwards the scroll direction to the item list; the call is ignored while only the menu is
     * shown.
     */
    public final void scrollPanel(int direction) {
        if (this.tryOnPanel != null)
            this.tryOnPanel.itemPanelView.scroll(direction);
    }

    /**
     * The painting order sets the layering. The room comes first, then the menu and its soft keys.
     * When a panel exists, the form, preview, item list and a second set of soft keys are drawn
     * over them. The loading hint comes last.
     */
    public final void paint(ScreenGraphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Screen.width + 5, Screen.height);

        g.setColor(this.backgroundColor);
        g.fillRect(0, 0 + this.panelOffsetY, 359, 100);

        g.setColor(this.borderColor);
        g.fillRect(0, 93 + this.panelOffsetY, 359, 2);
        g.fillRect(0, 97 + this.panelOffsetY, 359, 3);

        g.drawImage(this.clockImage, 50, 5 + this.panelOffsetY, 0);
        g.drawImage(this.hangImage, 230, 20 + this.panelOffsetY, 0);

        int wallCount = 0 / (this.wallImage.getWidth() - 27);
        // Tiles the floor from x 0, with each tile overlapping the previous one by 27 px, for 354
        // / width + 1 tiles. For example, a 60 px tile gives six tiles at x 0, 33, 66, 99, 132 and
        // 165.
        while (wallCount <= 354 / this.wallImage.getWidth()) {
            g.drawImage(this.wallImage, wallCount * (this.wallImage.getWidth() - 27), 100 + this.panelOffsetY, 0);
            wallCount++;
        }

        // The door sits 20 px right of the double window, which spans two window widths from x 15.
        // The door's bottom rests on the floor line at panelOffsetY + 100.
        g.drawImage(this.doorImage, 15 + (this.windowImage.getWidth() << 1) + 20,
                this.panelOffsetY + 100 - this.doorImage.getHeight(), 0);
        g.drawImage(this.windowImage, 15, 30 + this.panelOffsetY, 0);
        g.drawImage(this.mirroredWindowImage, 15 + this.windowImage.getWidth(), 30 + this.panelOffsetY, 0);

        int lightCount = 0;
        // Three light patches over the panes, each placed one light width plus 2 px to the right
        // of the previous one.
        while (lightCount < 3) {
            g.drawImage(this.lightImage, 17 + lightCount * (this.lightImage.getWidth() + 2), 32 + this.panelOffsetY, 0);
            lightCount++;
        }

        g.drawImage(this.hangerImage, 20, this.panelOffsetY + 100 + 20, 0);
        g.drawImage(this.hangerImage, 20, this.panelOffsetY + 100 + 40, 0);
        g.drawImage(this.hangerImage, Screen.width - this.hangerImage.getWidth() - 20, this.panelOffsetY + 100 + 50, 0);

        if (menuVisible) {
            g.setColor(0);
            g.fillRoundRect(menuX, menuY, 200, 100, 6, 6);
            g.setColor(16774400);
            g.drawRoundRect(menuX, menuY, 200, 100, 6, 6);

            g.setColor(12123508);
            // Highlight bar behind the selected row. Rows are 15 px apart starting at menuY + 5,
            // so index 2 starts at menuY + 35.
            g.fillRect(menuX, selectedIndex * 15 + 5 + menuY, 200, 15);

            int itemIdx = 0;
            while (itemIdx < this.menuItems.length) {
                // The selected label is skipped here and drawn afterwards in the highlight font on
                // top of the bar.
                if (itemIdx != this.selectedIndex) {
                    Fonts.regular.drawText(g, this.menuItems[itemIdx],
                            menuX + (200 - Fonts.regular.measure(this.menuItems[itemIdx])) / 2,
                            menuY + 5 + itemIdx * 15);
                }
                itemIdx++;
            }

            Fonts.highlight.drawText(g, this.menuItems[this.selectedIndex],
                    menuX + (200 - Fonts.highlight.measure(this.menuItems[this.selectedIndex])) / 2,
                    menuY + 5 + this.selectedIndex * 15);
        }

        Screen.drawSoftKeys(g, "Chọn", "Quay về", "");

        if (this.tryOnPanel != null) {
            WardrobePanel panel = this.tryOnPanel;
            // Anchor 36 is BOTTOM|LEFT. The form's bottom edge sits at Screen.height - 28, and the
            // computed x centres it.
            g.drawImage(panel.formImage, (Screen.width - panel.formImage.getWidth()) / 2, Screen.height - 28, 36);

            // The title names the chosen part. It is placed 10 px inside the form's left edge and
            // 3 px below its top edge, since the form's top is at Screen.height - 28 - its height.
            Fonts.highlight.drawText(g, "Tủ đồ > " + panel.partNames[panel.selectedPart],
                    Screen.width / 2 - panel.formImage.getWidth() / 2 + 10,
                    Screen.height - 25 - panel.formImage.getHeight());

            // Draw the character preview
            if (panel.accessorySlot != null && panel.accessorySlot.image != null) {
                // Each slot image is placed at its own x and y offset from the preview origin
                // (Screen.width / 2 - 90, Screen.height - 80). Drawing order sets the layering:
                // accessory, wing, face, hair, pants, shirt, then hand, each covering the ones
                // drawn before it.
                g.drawImage(panel.accessorySlot.image, Screen.width / 2 - 90 + panel.accessorySlot.x,
                        Screen.height - 80 + panel.accessorySlot.y, 0);
            }

            if (panel.wingSlot != null && panel.wingSlot.image != null) {
                g.drawImage(panel.wingSlot.image, Screen.width / 2 - 90 + panel.wingSlot.x, Screen.height - 80 + panel.wingSlot.y, 0);
            }

            if (panel.faceSlot != null && panel.faceSlot.image != null) {
                g.drawImage(panel.faceSlot.image, Screen.width / 2 - 90 + panel.faceSlot.x, Screen.height - 80 + panel.faceSlot.y, 0);
            }

            if (panel.hairSlot != null && panel.hairSlot.image != null) {
                g.drawImage(panel.hairSlot.image, Screen.width / 2 - 90 + panel.hairSlot.x, Screen.height - 80 + panel.hairSlot.y, 0);
            }

            if (panel.pantsSlot != null && panel.pantsSlot.image != null) {
                g.drawImage(panel.pantsSlot.image, Screen.width / 2 - 90 + panel.pantsSlot.x, Screen.height - 80 + panel.pantsSlot.y, 0);
            }

            if (panel.shirtSlot != null && panel.shirtSlot.image != null) {
                g.drawImage(panel.shirtSlot.image, Screen.width / 2 - 90 + panel.shirtSlot.x, Screen.height - 80 + panel.shirtSlot.y, 0);
            }

            if (panel.handSlot != null && panel.handSlot.image != null) {
                g.drawImage(panel.handSlot.image, Screen.width / 2 - 90 + panel.handSlot.x, Screen.height - 80 + panel.handSlot.y, 0);
            }

            // Draw the item list inside its clip area
            g.clipRect((Screen.width - 230) / 2, Screen.height - 210, 230, 115);
            panel.itemPanelView.paint(g);
            // Restores the full-screen clip, so the focused entry painted next and the soft keys
            // are not cut to the list box.
            g.setClip(0, 0, Screen.width, Screen.height);

            // The focused entry is painted after the clip is lifted, so anything it draws outside
            // the list box stays visible.
            if (panel.itemPanelView.getCurrentPage() != null)
                ((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent().paint(g);

            // The third label is "Bỏ" whenever isChanged is set. Otherwise it is "Sử dụng" once
            // try-on is active and "Thử" before that. These labels match what key -16 does in
            // onKey for the same flags.
            if (panel.tryOnActive) {
                if (panel.isChanged) {
                    Screen.drawSoftKeys(g, "Bán", "Đóng", "Bỏ");
                } else {
                    Screen.drawSoftKeys(g, "Bán", "Đóng", "Sử dụng");
                }
            } else if (panel.isChanged) {
                Screen.drawSoftKeys(g, "Bán", "Đóng", "Bỏ");
            } else {
                Screen.drawSoftKeys(g, "Bán", "Đóng", "Thử");
            }
        }

        if (loading)
            HintPainter.draw(g, Screen.width / 2, Screen.height - 40, true);
    }

    /**
     * Returns true for every key. While a dialog is shown it takes every key, and while a panel
     * exists the menu receives no keys.
     */
    public final boolean onKey(int keycode) {
        if (dialog != null) {
            dialog.handleKey(keycode);
            return true;
        }

        if (this.tryOnPanel != null) {
            // Key -64 drops the whole panel, including its preview slots and try-on state; the
            // next part choice builds a new panel.
            if (keycode == -64) {
                this.tryOnPanel = null;
                return true;
            }
            WardrobePanel panel = this.tryOnPanel;

            // With no page, for example after loadItems received an empty array, every key except
            // -64 is ignored here.
            if (panel.itemPanelView.getCurrentPage() != null) {
                // After focus moves within the page, isChanged is recomputed. It is true only when
                // the focused item's id equals equippedId and the part is 4 or 5.
                if (keycode == -8 || keycode == -4) {
                    panel.itemPanelView.getCurrentPage().onKey(keycode);
                    if (((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent().id == panel.equippedId
                            && (panel.selectedPart == 4 || panel.selectedPart == 5)) {
                        panel.isChanged = true;
                    } else {
                        panel.isChanged = false;
                    }
                } else if (keycode == -1 || keycode == -2) {
                    // Switching pages keeps the focused row where the new page has it and
                    // otherwise clamps it to the last row. For example, focus 4 on a page of 2
                    // items becomes 1.
                    int prevFocus = ((MenuList) panel.itemPanelView.getCurrentPage()).getFocus();
                    panel.itemPanelView.changePage(keycode);
                    if (((MenuList) panel.itemPanelView.getCurrentPage()).items.length > prevFocus) {
                        ((MenuList) panel.itemPanelView.getCurrentPage()).setFocus(prevFocus);
                    } else {
                        ((MenuList) panel.itemPanelView.getCurrentPage()).setFocus(
                                ((MenuList) panel.itemPanelView.getCurrentPage()).items.length - 1);
                    }
                    if (((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent().id == panel.equippedId
                            && (panel.selectedPart == 4 || panel.selectedPart == 5)) {
                        panel.isChanged = true;
                    } else {
                        panel.isChanged = false;
                    }
                } else if (keycode == -16) {
                    if (!panel.tryOnActive) {
                        if (panel.isChanged) {
                            ScoreStore.requestRemove(
                                    ((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent().id);
                        } else {
                            panel.tryOnActive = true;
                        }
                    } else if (((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent().id == panel.equippedId
                            && (panel.selectedPart == 4 || panel.selectedPart == 5)) {
                        ScoreStore.requestRemove(
                                ((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent().id);
                    } else {
                        ScoreStore.requestUse(
                                ((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent().id);
                    }
                } else if (keycode == -32) {
                    ScoreStore.requestSell(((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent().id);
                }

                // While try-on is active, every key handled on a page copies the focused item into
                // the preview slot of the chosen part, so the preview follows focus. This includes
                // the -16 press that turns try-on on. The accessory slot is set only by loadSlots.
                if (panel.tryOnActive) {
                    ItemEntry item = ((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent();
                    if (panel.selectedPart == 0)
                        panel.faceSlot = new SpriteNode(item.image, item.offsetX, item.offsetY, item.id);
                    if (panel.selectedPart == 1)
                        panel.hairSlot = new SpriteNode(item.image, item.offsetX, item.offsetY, item.id);
                    if (panel.selectedPart == 2)
                        panel.shirtSlot = new SpriteNode(item.image, item.offsetX, item.offsetY, item.id);
                    if (panel.selectedPart == 3)
                        panel.pantsSlot = new SpriteNode(item.image, item.offsetX, item.offsetY, item.id);
                    if (panel.selectedPart == 4)
                        panel.wingSlot = new SpriteNode(item.image, item.offsetX, item.offsetY, item.id);
                    if (panel.selectedPart == 5)
                        panel.handSlot = new SpriteNode(item.image, item.offsetX, item.offsetY, item.id);
                }
            }
            return true;
        }

        // In menu mode, -64 leaves the wardrobe, -2 or -8 move forward and -1 or -4 move back
        // through the six parts, and -16 or -32 open the item panel.
        if (this.menuVisible) {
            if (keycode == -64) {
                // When the previous screen is a DressingState, it is marked closed and a sell
                // request is sent for its selected id before the wardrobe is left.
                if (App.instance.getCanvas().getScreen().getPreviousScreen() instanceof DressingState) {
                    DressingState dressing = (DressingState) App.instance.getCanvas().getScreen().getPreviousScreen();
                    dressing.open = false;
                    ScoreStore.requestSell(dressing.getSelectedId());
                }
                if (this.previousScreen != null) {
                    App.instance.getCanvas().setScreen(this.getPreviousScreen());
                } else {
                    System.out.println("lastScreennnnnnnnnnnn" + this.lastScreenName);
                    if (this.entryMode != 0) {
                        App.instance.getCanvas().setScreen(new ShopScreen());
                    } else {
                        App.instance.getCanvas().setScreen(new CityScreen(false, 0, 0));
                    }
                }
            }

            // Selection wraps at both ends: forward from 5 goes to 0, and back from 0 goes to 5,
            // matching the six menu entries.
            if (keycode == -2 || keycode == -8) {
                if (this.selectedIndex < 5) {
                    this.selectedIndex++;
                } else {
                    this.selectedIndex = 0;
                }
            }
            if (keycode == -1 || keycode == -4) {
                if (this.selectedIndex > 0) {
                    this.selectedIndex--;
                } else {
                    this.selectedIndex = 5;
                }
            }

            // Builds a fresh panel for the chosen part and requests both the part's items and the
            // player's outfit. loading stays true until loadItems clears it.
            if (keycode == -16 || keycode == -32) {
                this.tryOnPanel = new WardrobePanel();
                this.tryOnPanel.selectedPart = this.selectedIndex;
                ScoreStore.requestItems(this.menuActions[this.selectedIndex]);
                ScoreStore.requestOutfit(Constants.playerId);
                loading = true;
            }
        }
        return true;
    }

    /**
     * Dispatches dialog answers by action string. While no panel exists, the guard admits every
     * action except "ok", so the "ok" branch can read the panel's focused item without a null
     * check.
     */
    public final void onDialog(String action, Object[] params) {
        if (this.tryOnPanel != null || !"ok".equals(action)) {
            WardrobePanel panel = this.tryOnPanel;
            if ("close".equals(action)) {
                WardrobePanel.closeDialog();
            }
            if ("active".equals(action)) {
                ScoreStore.requestActivate();
                App.instance.getCanvas().getScreen().loading = true;
            }
            if ("notok".equals(action)) {
                WardrobePanel.closeDialog();
            }
            // Closes the dialog before switching to the top-up screen, which is given the current
            // screen as its parent.
            if ("naptien".equals(action)) {
                WardrobePanel.closeDialog();
                TopUpScreen topUp = new TopUpScreen();
                topUp.setParent(App.instance.getCanvas().getScreen());
                App.instance.getCanvas().setScreen(topUp);
            }
            if ("ok".equals(action)) {
                // The sale targets the item focused when the dialog is answered. While a dialog is
                // up, onKey sends every key to it, so focus cannot move between confirmSell
                // and this point.
                ItemEntry item = ((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent();
                ScoreStore.confirmSale(item.id);
                App.instance.getCanvas().getScreen().loading = true;
                WardrobePanel.closeDialog();
            }
            if ("changeok".equals(action)) {
                WardrobePanel.closeDialog();
            }
        }
    }

    /**
     * Event id 0 sells the focused item. When that item's id is 0, a message dialog with the
     * "close" action is shown instead.
     */
    public final void onAction(core.InputListener event) {
        if (this.tryOnPanel != null) {
            WardrobePanel panel = this.tryOnPanel;
            ItemEntry item = ((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent();

            switch (((ActionEvent) event.getSource()).getId()) {
                case 0:
                    if (item.id == 0) {
                        App.instance.getCanvas().getScreen().dialog = Screen.showDialog("Vật phẩm đang sử dụng không được bán",
                                App.instance.getCanvas().getScreen(), "", "", "Đóng", "close");
                    } else {
                        ScoreStore.requestSell(item.id);
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds the item list from scratch: it clears the list, wraps each ItemData in an
     * ItemEntry, pages the entries through addItems and focuses the first one. A null array leaves
     * the list unchanged. The loading flag is cleared in every case.
     */
    public final void loadItems(ItemData[] itemData) {
        if (this.tryOnPanel != null) {
            WardrobePanel panel = this.tryOnPanel;
            if (itemData != null) {
                panel.itemPanelView.clear();
                panel.items = new Vector();
                for (int i = 0; i < itemData.length; i++) {
                    // Five columns 41 px apart, centred in a 208 px strip. With Screen.width 240 the
                    // columns sit at x 16, 57, 98, 139 and 180.
                    ItemEntry item = new ItemEntry(itemData[i].id, itemData[i].offsetX, itemData[i].offsetY,
                            (Screen.width - 208) / 2 + (i % 5) * 41, panel.selectedPart);
                    item.name = itemData[i].name;
                    // A positive premium price takes precedence. Otherwise the regular icon and
                    // price are shown, even when that price is 0.
                    if (itemData[i].premiumPrice > 0) {
                        item.priceIcon = Assets.premiumIcon;
                        item.priceText = String.valueOf(itemData[i].premiumPrice);
                    } else {
                        item.priceIcon = Assets.priceIcon;
                        item.priceText = String.valueOf(itemData[i].price);
                    }
                    item.detail = itemData[i].detail;
                    item.duration = "vĩnh viễn";
                    item.note = "không";
                    panel.items.addElement(item);
                }
                panel.addItems(panel.items);
                panel.itemPanelView.refresh();
                panel.itemPanelView.selectFirst();

                // This check only ever sets isChanged and never clears it, so a true value left
                // from earlier keys survives a reload.
                if (panel.itemPanelView.getCurrentPage() != null) {
                    ItemEntry current = ((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent();
                    if (current.id == panel.equippedId && (panel.selectedPart == 4 || panel.selectedPart == 5)) {
                        panel.isChanged = true;
                    }
                }
            }
            App.instance.getCanvas().getScreen().loading = false;
        }
        loading = false;
    }

    /**
     * Attaches the image to every entry with this id. The break ends the search within one page
     * only, so a matching entry on each page is updated.
     */
    public final void setItemImage(Image image, int id) {
        if (this.tryOnPanel != null) {
            WardrobePanel panel = this.tryOnPanel;

            for (int i = 0; i < panel.itemPanelView.pages.count(); i++) {
                MenuList menuList = (MenuList) panel.itemPanelView.getPage(i);
                for (int j = 0; j < menuList.items.length; j++) {
                    ItemEntry item = menuList.items[j];
                    if (item.id == id) {
                        item.setImage(image);
                        break;
                    }
                }
            }
            return;
        }
    }

    /**
     * Copies each non-null slot from slotData into the preview; slots absent from slotData keep
     * their current sprites. It then sets equippedId from the chosen part's slot and re-checks
     * isChanged against the focused item. Any exception is printed and skips the remaining steps.
     */
    public final void loadSlots(SlotData slotData) {
        if (this.tryOnPanel != null) {
            WardrobePanel panel = this.tryOnPanel;
            try {
                if (slotData != null) {
                    if (slotData.accessory != null) {
                        panel.accessorySlot = new SpriteNode(slotData.accessory.image, slotData.accessory.x, slotData.accessory.y,
                                slotData.accessory.id);
                    }
                    if (slotData.face != null) {
                        panel.faceSlot = new SpriteNode(slotData.face.image, slotData.face.x, slotData.face.y,
                                slotData.face.id);
                    }
                    if (slotData.wing != null) {
                        panel.wingSlot = new SpriteNode(slotData.wing.image, slotData.wing.x, slotData.wing.y,
                                slotData.wing.id);
                    }
                    if (slotData.hand != null) {
                        panel.handSlot = new SpriteNode(slotData.hand.image, slotData.hand.x, slotData.hand.y,
                                slotData.hand.id);
                    }
                    if (slotData.hair != null) {
                        panel.hairSlot = new SpriteNode(slotData.hair.image, slotData.hair.x, slotData.hair.y,
                                slotData.hair.id);
                    }
                    if (slotData.shirt != null) {
                        panel.shirtSlot = new SpriteNode(slotData.shirt.image, slotData.shirt.x, slotData.shirt.y,
                                slotData.shirt.id);
                    }
                    if (slotData.pants != null) {
                        panel.pantsSlot = new SpriteNode(slotData.pants.image, slotData.pants.x, slotData.pants.y,
                                slotData.pants.id);
                    }
                    // Part numbers 0 to 5 map to face, hair, shirt, pants, wing and hand, the same
                    // order in which onKey fills the preview slots. An empty slot gives -1.
                    switch (panel.selectedPart) {
                        case 0:
                            if (panel.faceSlot != null) {
                                panel.equippedId = panel.faceSlot.layer;
                            } else {
                                panel.equippedId = -1;
                            }
                            break;
                        case 1:
                            if (panel.hairSlot != null) {
                                panel.equippedId = panel.hairSlot.layer;
                            } else {
                                panel.equippedId = -1;
                            }
                            break;
                        case 2:
                            if (panel.shirtSlot != null) {
                                panel.equippedId = panel.shirtSlot.layer;
                            } else {
                                panel.equippedId = -1;
                            }
                            break;
                        case 3:
                            if (panel.pantsSlot != null) {
                                panel.equippedId = panel.pantsSlot.layer;
                            } else {
                                panel.equippedId = -1;
                            }
                            break;
                        case 4:
                            if (panel.wingSlot != null) {
                                panel.equippedId = panel.wingSlot.layer;
                            } else {
                                panel.equippedId = -1;
                            }
                            break;
                        case 5:
                            if (panel.handSlot != null) {
                                panel.equippedId = panel.handSlot.layer;
                            } else {
                                panel.equippedId = -1;
                            }
                            break;
                    }
                }

                if (panel.itemPanelView.getCurrentPage() != null) {
                    ItemEntry current = ((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent();
                    if (current.id == panel.equippedId
                            && (panel.selectedPart == 4 || panel.selectedPart == 5)) {
                        panel.isChanged = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows a yes/no dialog with the offered gold and coin price and the item's icon. Its "ok" and
     * "notok" actions are the ones onDialog handles.
     */
    public final void confirmSell(int gold, int coin) {
        if (this.tryOnPanel != null) {
            WardrobePanel panel = this.tryOnPanel;
            ItemEntry item = ((MenuList) panel.itemPanelView.getCurrentPage()).getCurrent();
            App.instance.getCanvas().getScreen().dialog = Screen.showDialog(
                    "Bạn có đồng ý bán " + item.name + " với giá " + gold + "G " + coin + "NN" + " ?",
                    App.instance.getCanvas().getScreen(), "Có", "ok", "Không", "notok");
            App.instance.getCanvas().getScreen().dialog.icon = item.image;
        }
    }

    /**
     * Repeats the two requests made when a part is chosen but keeps the current panel. Its try-on
     * state and preview slots therefore stay until loadItems and loadSlots overwrite them.
     */
    public final void reopenMenu() {
        ScoreStore.requestItems(this.menuActions[this.selectedIndex]);
        ScoreStore.requestOutfit(Constants.playerId);
        loading = true;
    }

    /**
     * finishRequest runs before the dialog opens. The "changeok" action is answered in onDialog by
     * closing the dialog.
     */
    public final void showAvatarChanged() {
        ScoreStore.finishRequest();
        dialog = Screen.showDialog("Đổi avatar thành công", this, "", "", "Đóng", "changeok");
    }

    /**
     * Same sequence as showAvatarChanged, with the removal message.
     */
    public final void showItemRemoved() {
        ScoreStore.finishRequest();
        dialog = Screen.showDialog("Bỏ thành công", this, "", "", "Đóng", "changeok");
    }
}
