package r.nexis.functions.impl.utils;

import java.util.regex.Matcher;

import r.eventbus.EventHandler;
import r.nexis.core.NexisKernel;
import r.nexis.events.client.TextFactoryEvent;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.StringSetting;

@FunctionAdd(name = "NameProtect", alias = "Name Protect", category = Category.Utilities, description = "Визуально меняет ваш ник на фейковый")
public class NameProtect extends Function {


    public static StringSetting nickname = new StringSetting("Никнейм", "Protected");
    public static CheckBoxSetting replaceFriendNames = new CheckBoxSetting("Заменять никнеймы друзей", true);
    public static CheckBoxSetting hideBalance = new CheckBoxSetting("Скрыть баланс", false);

    public static StringSetting replacementNumber = new StringSetting("Замена чисел", "***", "Число для замены", false);







    public NameProtect() {

        replacementNumber.setVisible(() -> hideBalance.get());

        addSettings(nickname,replaceFriendNames, hideBalance, replacementNumber);
    }

    @EventHandler
    public void onTextFactory(TextFactoryEvent e) {
        String protectedName = nickname.get();
        if (protectedName == null || protectedName.isBlank()) {
            protectedName = "Protected";
        }

        e.replaceText(mc.method_1548().method_1676(), protectedName);



        if (replaceFriendNames.get()) {
            String finalProtectedName = protectedName;
            NexisKernel.getInstance().getFriendStorage().getFriends().forEach(friend ->
                    e.replaceText(friend.getName(), finalProtectedName));
        }

        if (hideBalance.get()) {
            String replacement = replacementNumber.get();
            if (replacement == null || replacement.isBlank()) {
                replacement = "***";
            }

            String text = e.getText();
            if (text != null && !text.isEmpty()) {
                e.setText(text.replaceAll("\\d+", Matcher.quoteReplacement(replacement)));
            }
        }
    }
}
