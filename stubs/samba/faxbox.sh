#!/bin/sh
# Stands in for the FRITZ!Box's NAS share FRITZ.NAS, which holds the fax archive (FRITZ/faxbox):
# runs Debian's samba (smbd, a real SMB server) in the foreground on one loopback address, with the
# box's login, until it is killed.
#   faxbox.sh ADDRESS USER PASSWORD SHARE_DIR RUN_DIR
set -e
addr=$1 user=$2 password=$3 share=$4 run=$5
# The share's files belong to whoever runs this; the box login is mapped onto that account.
owner=$(id -un)
mkdir -p "$share/FRITZ/faxbox" "$run/private" "$run/lock" "$run/state" "$run/cache" "$run/pid"
echo "$owner = $user" > "$run/users.map"
cat > "$run/smb.conf" <<CONF
[global]
    server role = standalone server
    interfaces = $addr/8
    bind interfaces only = yes
    smb ports = 445
    private dir = $run/private
    lock directory = $run/lock
    state directory = $run/state
    cache directory = $run/cache
    pid directory = $run/pid
    ncalrpc dir = $run/ncalrpc
    binddns dir = $run/bind-dns
    passdb backend = tdbsam:$run/private/passdb.tdb
    username map = $run/users.map
    map to guest = never
    server min protocol = SMB2
    load printers = no
    printcap name = /dev/null
    disable spoolss = yes
    log file = $run/smbd.log
[FRITZ.NAS]
    path = $share
    read only = no
    valid users = $owner
CONF
printf '%s\n%s\n' "$password" "$password" | smbpasswd -c "$run/smb.conf" -s -a "$owner" >/dev/null
exec smbd --foreground -s "$run/smb.conf"
