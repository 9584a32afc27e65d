/*
 * Writes ffcc to register 22c through the mt-pmic pmic_access sysfs node with shell commands, up
 * to three tries, stopping once selecting and reading that register returns 65484.
 */
package sto.android.app.manager;

public class SetRegisterManager {

    private SetRegisterManager() {

    }

    private static boolean getRegisterStatus() {
        ShellExe.getInfo("echo 22c >    /sys/devices/platform/mt-pmic/pmic_access");
        String info = ShellExe.getInfo("cat /sys/devices/platform/mt-pmic/pmic_access");
        return "65484".equals(info.trim());
    }

    public static void setRegister() {

        for (int i = 0; i < 3; i++) {
            ShellExe.getInfo("echo 22c ffcc > /sys/devices/platform/mt-pmic/pmic_access");
            if (getRegisterStatus()) {
                break;
            }
        }

    }
}
