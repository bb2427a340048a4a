/*
 * Holds the state of the wardrobe's item browser: a paged ItemList of item entries, the character
 * preview slots, the chosen body part, and flags for try-on and for the equipped item.
 * WardrobeScreen creates it, fills the list through addItems, and reads and writes its public
 * fields while painting and handling keys.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.App;
import core.ItemList;
import core.Screen;

public final class WardrobePanel {

    ItemList itemPanelView;
    Vector items;
    private InputField giftCodeField;
    private int titleWidth;
    /**
     * Indexed by selectedPart, 0 to 5, in the same order as WardrobeScreen's menuItems and
     * menuActions.
     */
    String[] partNames = { "Mặt", "Tóc", "Áo", "Quần", "Cánh", "Cầm tay" };
    public boolean tryOnActive = false;
    /**
     * Set by WardrobeScreen.loadSlots to the layer of the chosen part's slot, or to -1 when that
     * slot is empty.
     */
    public int equippedId = 0;
    public SpriteNode hairSlot;
    public SpriteNode faceSlot;
    public SpriteNode accessorySlot;
    public SpriteNode shirtSlot;
    public SpriteNode wingSlot;
    public SpriteNode handSlot;
    public SpriteNode pantsSlot;
    public int selectedPart = 0;
    public boolean isChanged;
    public Image formImage;

    public WardrobePanel() {
        try {
            this.formImage = Image.createImage("/card/form.png");
            Image.createImage("/card/block.png");
            Image.createImage("/card/block_sl.png");
            Image.createImage("/card/load.png");
            // This rectangle (top Screen.height - 210, height 115) must match the clip rectangle used
            // by WardrobeScreen.paint.
            this.itemPanelView = new ItemList(Screen.height - 210, 115, App.instance.getCanvas().getScreen());
            this.itemPanelView.refresh();
            this.itemPanelView.selectFirst();
            this.itemPanelView.setEnabled(true);
            this.titleWidth = Fonts.regular.measure("Hãy nhập GiftCode");
            // Centres the field horizontally, using the width of the prompt text as both its width
            // and its offset.
            this.giftCodeField = new InputField((Screen.width - this.titleWidth) / 2,
                    (Screen.height + 15) / 2, this.titleWidth, Fonts.highlight);
            this.giftCodeField.setText("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Splits the entries, in order, into pages of at most five, each wrapped in a MenuList and
     * added to the item list. For example, 12 entries give pages of 5, 5 and 2. An empty vector
     * adds no page, so getCurrentPage can stay null. The page size of five matches the five
     * columns that WardrobeScreen.loadItems assigns with i % 5.
     */
    public final void addItems(Vector vector) {
        int idx = 0;
        int total = vector.size();

        while (idx < vector.size()) {
            int remaining = total - idx;
            ItemEntry[] batch = new ItemEntry[remaining > 5 ? 5 : remaining];
            for (int i = 0; i < batch.length; i++) {
                batch[i] = (ItemEntry) vector.elementAt(idx + i);
            }
            idx += batch.length;
            MenuList menuList = new MenuList();
            menuList.layout(5);
            menuList.setItems(batch);
            this.itemPanelView.addPage(menuList);
        }
        this.itemPanelView.setRowHeight(38);
    }

    public static void closeDialog() {
        App.instance.getCanvas().getScreen().hideDialog();
    }
}
